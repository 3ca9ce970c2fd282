/*
 * Collects the parts of a content-provider query through chained setters and turns them into a
 * JourneyQuery in build(). Selection clauses build up in one StringBuilder, each wrapped in
 * parentheses and joined with AND. Their placeholder arguments build up in a parallel list, in the
 * same order. build() requires an id and a Uri, then copies the projection and arguments into
 * arrays held by the inner JourneyQueryImpl, so the builder can be reset and reused afterwards.
 */
package com.fentarix.rail.android.util;

import android.net.Uri;
import android.text.TextUtils;

import com.fentarix.rail.android.io.provider.JourneyQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class JourneyQueryBuilder {
	/**
	 * -1 marks "not set"; build() refuses to run while it holds that value, and reset() does not
	 * restore it.
	 */
	private int uniqueId = -1;
	private Uri uri;
	private final ArrayList<String> projection = Lists.newArrayList();
	private final StringBuilder selection = new StringBuilder();
	/**
	 * Kept in the same order as the ? placeholders appended to selection, since the provider binds
	 * arguments by position.
	 */
	private final ArrayList<String> selectionArgs = Lists.newArrayList();
	private String sortOrder;

	public JourneyQueryBuilder() {
		reset();
	}

	/**
	 * Clears Uri, projection, selection and sort order for reuse; the unique id set earlier is
	 * kept.
	 */
	public JourneyQueryBuilder reset() {
		uri = null;
		projection.clear();
		clearSelection();
		sortOrder = null;
		return this;
	}

	public JourneyQueryBuilder clearSelection() {
		selection.setLength(0);
		selectionArgs.clear();
		return this;
	}

	public JourneyQueryBuilder setUri(Uri uri) {
		this.uri = uri;
		return this;
	}

	public JourneyQueryBuilder addProjection(String projectionEntry) {
		projection.add(projectionEntry);
		return this;
	}

	public JourneyQueryBuilder setUniqueId(int id) {
		this.uniqueId = id;
		return this;
	}

	public JourneyQueryBuilder setLoaderId(int id) {
		return setUniqueId(id);
	}

	public JourneyQueryBuilder loaderId(int id) {
		return setUniqueId(id);
	}

	public JourneyQueryBuilder uri(Uri uri) {
		return setUri(uri);
	}

	public JourneyQueryBuilder addColumn(String column) {
		return addProjection(column);
	}

	public JourneyQueryBuilder column(String column) {
		return addProjection(column);
	}

	/** Replaces the selection built so far. */
	public JourneyQueryBuilder setSelection(String selection, String... selectionArgs) {
		return clearSelection().addSelection(selection, selectionArgs);
	}

	public JourneyQueryBuilder selection(String selection, String... selectionArgs) {
		return setSelection(selection, selectionArgs);
	}

	public JourneyQueryBuilder sortOrder(String sortOrder) {
		return setSortOrder(sortOrder);
	}

	public JourneyQueryBuilder addSelection(String append, String... selectionArgs) {
		// Empty or null text with no arguments is a no-op; empty text with arguments throws,
		// because those arguments would have no placeholder to bind to.
		if (TextUtils.isEmpty(append)) {
			if (selectionArgs != null && selectionArgs.length > 0) {
				throw new IllegalArgumentException("Valid selection required when including arguments=");
			}

			// Shortcut when no selection is defined
			return this;
		}

		// Extend selection with provided input
		if (selection.length() > 0) selection.append(" AND ");
		// Parentheses keep an OR inside one clause from spreading: adding "a OR b" and then "c"
		// yields "(a OR b) AND (c)".
		selection.append("(").append(append).append(")");

		// Extend selection arguments, if provided
		if (selectionArgs != null) {
			// A null argument array adds nothing, so a clause without placeholders can be passed
			// alone.
			Collections.addAll(this.selectionArgs, selectionArgs);
		}

		return this;
	}

	public JourneyQueryBuilder setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
		return this;

	}

	public JourneyQuery build() {
		// Fails with IllegalArgumentException rather than returning a query that lacks an id or a
		// Uri.
		if (uniqueId == -1) {
			throw new IllegalArgumentException("You haven't provided a unique id.");
		}
		if (uri == null) {
			throw new IllegalArgumentException("You haven't provided the resource's Uri.");
		}
		if (projection == null) {
			throw new IllegalArgumentException("You haven't provided a projection list.");
		}

		final JourneyQueryImpl query = new JourneyQueryImpl();
		query.loaderId = uniqueId;
		query.uri = uri;
		// Copies into new arrays, so later addProjection or addSelection calls on this builder do
		// not reach a query that has already been built.
		query.projection = projection.toArray(new String[projection.size()]);
		query.sortOrder = sortOrder;
		query.selectionText = selection.toString();
		query.selectionArgsArray = selectionArgs.toArray(new String[selectionArgs.size()]);
		return query;
	}

	/**
	 * Gives the position in the projection as added so far, or -1 if the column was never added;
	 * this matches what the built query's getColumnIndex returns.
	 */
	public int indexOfProjection(String projection) {
		return this.projection.indexOf(projection);
	}

	/**
	 * Non-static inner class: the selection and its arguments are copied at build time, so
	 * changing the builder after build() does not change what this query reports.
	 */
	class JourneyQueryImpl implements JourneyQuery {
		int loaderId;
		Uri uri;
		String[] projection;
		/**
		 * Filled lazily by getColumnIndex and stays null until the first lookup.
		 */
		List<String> projectionList;
		String sortOrder;
		String selectionText;
		String[] selectionArgsArray;

		/**
		 * Private, so instances come only from build().
		 */
		private JourneyQueryImpl() {
		}

		@Override
		public int getId() {
			return loaderId;
		}

		@Override
		public Uri getUri() {
			return uri;
		}

		@Override
		public String[] getProjection() {
			return projection;
		}

		@Override
		public String getSortOrder() {
			return sortOrder;
		}

		@Override
		public String getSelection() {
			return selectionText;
		}

		@Override
		public String[] getSelectionArgs() {
			// Substitutes an empty array for null so callers can iterate without a check.
			return selectionArgsArray == null ?
					new String[0] : selectionArgsArray;
		}

		@Override
		public int getColumnIndex(String columnName) {
			// Arrays.asList wraps the projection array without copying, so lookups follow that
			// array's contents.
			if (projectionList == null) {
				projectionList = Arrays.asList(projection); // assume the projection to be immutable
			}
			return projectionList.indexOf(columnName);
		}
	}
}
