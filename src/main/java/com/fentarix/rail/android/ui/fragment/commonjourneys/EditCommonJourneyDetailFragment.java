/*
 * Lets the user change or delete a saved common journey stored in the journeys content provider.
 * The journey to edit arrives in the arguments under "original_common_journey", and the inherited
 * originalJourney field holds it. Saving reaches this class through the callbacks object: if the
 * journey id rebuilt from the edited values differs from the original reference, the new row is
 * inserted and the old one deleted; otherwise the screen just closes. A delete button is appended
 * to the injected input container, and confirming its dialog deletes the original row and pops
 * back to the list.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.content.AsyncQueryHandler;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.dialog.DeleteDialogFragment;
import com.fentarix.rail.android.ui.fragment.dialog.ErrorDialogFragment;
import com.fentarix.rail.android.util.JourneyUtils;
import com.londonmidland.ontrack.R;

public class EditCommonJourneyDetailFragment extends AbsCommonJourneyDetailFragment
        implements DeleteDialogFragment.Callbacks {

    /**
     * Created in onCreate. Every insert and delete goes through it, and no completion hook is
     * overridden, so results are never observed.
     */
    AsyncQueryHandler queryHandler;
    LinearLayout inputContainer;

    public static EditCommonJourneyDetailFragment newInstance(final NewCommonJourney journey) {
        final EditCommonJourneyDetailFragment fragment = new EditCommonJourneyDetailFragment();
        final Bundle arguments = new Bundle();
        arguments.putParcelable("original_common_journey", journey);
        fragment.setArguments(arguments);
        return fragment;
    }

    private final AbsCommonJourneyDetailFragment.Callbacks callbacks = new AbsCommonJourneyDetailFragment.Callbacks() {

        @Override
        public void onValidationError(final int status) {
            final int messageId;
            // Status 3 maps to the bad-search message, 1 and 2 to the cannot-save message, and any
            // other value to the generic error; the title is the same in every case.
            if (status == 3) {
                messageId = R.string.nre_journey_plan_bad_search_status;
            } else if (status == 3
                    || status == 1
                    || status == 2) {
                messageId = R.string.cannot_save_journey_desc;
            } else {
                messageId = R.string.nre_generic_error_message;
            }
            ErrorDialogFragment.newInstance(R.string.cannot_save_journey, messageId)
                    .show(EditCommonJourneyDetailFragment.this.getTopFragmentManager(), ErrorDialogFragment.TAG);
        }

        @Override
        public void onJourneySaved(final NewCommonJourney newJourney) {
            // The id is rebuilt from the edited journey. When it no longer matches the stored
            // reference, the row is re-keyed: the new row is inserted (token 1), then
            // onDeleteConfirmed removes the old row (token 0) and pops the back stack. Both run
            // asynchronously, with no wait between them.
            final String newCode = JourneyUtils.buildJourneyId(newJourney);
            if (!EditCommonJourneyDetailFragment.this.originalJourney.getReference().equals(newCode)) {
                EditCommonJourneyDetailFragment.this.queryHandler.startInsert(1,
                        null,
                        JourneyContract.SavedJourneys.contentUri,
                        JourneyUtils.toContentValues(newJourney));
                EditCommonJourneyDetailFragment.this.onDeleteConfirmed();
            } else {
                // With an unchanged id nothing is written here; the screen simply closes.
                EditCommonJourneyDetailFragment.this.getTopFragmentManager().popBackStack();
            }
        }
    };

    @Override
    public AbsCommonJourneyDetailFragment.Callbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public void onCreate(final Bundle arguments) {
        super.onCreate(arguments);
        // AsyncQueryHandler is abstract, so an empty subclass is needed. This needs the fragment
        // to be attached to an activity when onCreate runs.
        queryHandler = new AsyncQueryHandler(getActivity().getContentResolver()) { };
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflating against inputContainer gives the button that parent's layout params without
        // attaching it; addView then puts it after the existing inputs.
        final Button deleteButton = (Button) layoutInflater.inflate(
                R.layout.element_delete_button, inputContainer, false);
        deleteButton.setText(R.string.delete);
        deleteButton.setOnClickListener(deleteClickListener);
        inputContainer.addView(deleteButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.edit_common_journey);
    }

    @Override
    public boolean onBackPressed() {
        // The title is set again before leaving, so the screen underneath shows the edit title.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.edit_common_journey);
        return super.onBackPressed();
    }

    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // Shown on the child fragment manager; this fragment implements
            // DeleteDialogFragment.Callbacks, which is how the confirmation reaches
            // onDeleteConfirmed.
            DeleteDialogFragment.newInstance(R.string.delete_this_common_journey,
                    R.string.delete_this_common_journey_desc)
                    .show(getChildFragmentManager(), DeleteDialogFragment.TAG);
        }
    };

    @Override
    public void onDeleteConfirmed() {
        // The delete targets the original reference, not any edited values. The back stack is
        // popped at once, without waiting for the delete to complete.
        final Uri uri = JourneyContract.SavedJourneys.buildUri(
                originalJourney.getReference());
        queryHandler.startDelete(0, null, uri, null, null);
        getTopFragmentManager().popBackStack(); //pop back to master fragment
    }
}
