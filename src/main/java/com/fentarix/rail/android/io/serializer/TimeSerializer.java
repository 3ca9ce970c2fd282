/*
 * Writes a Time model as a jps:inwardTime or jps:outwardTime element, chosen by the Type given to
 * the constructor. That element holds one child whose name depends on which time field is set.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.util.TimeUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class TimeSerializer extends BaseSerializer<Time> {

    private Type m_Type;

    protected TimeSerializer(Time model, Type type) {
        super(model);
        m_Type = type;
    }

    @Override
    protected Element buildElement(Time model, Document doc) {
        Element root;
        if (m_Type == Type.INWARD) {
            root = doc.createElement("jps:inwardTime");
        } else {
            root = doc.createElement("jps:outwardTime");
        }

        Text text;
        Element child;
        // Only the first positive field counts, checked in this order: estimated gives departBy
        // and scheduled gives arriveBy, both as date and time; actual gives firstTrainOfDay and
        // forecast gives lastTrainOfDay, both as date only. For example, estimated 0 and scheduled
        // positive yields arriveBy even if actual is also set.
        if (model.getEstimatedTime() > 0) {
            child = doc.createElement("jps:departBy");
            // The text passed here is replaced by setNodeValue on the next line.
            text = doc.createTextNode("jps:departBy");
            text.setNodeValue(TimeUtils.formatLondonDateTime(model.getEstimatedTime()));
        } else if (model.getScheduledTime() > 0) {
            child = doc.createElement("jps:arriveBy");
            text = doc.createTextNode("jps:arriveBy");
            text.setNodeValue(TimeUtils.formatLondonDateTime(model.getScheduledTime()));
        } else if (model.getActualTime() > 0) {
            child = doc.createElement("jps:firstTrainOfDay");
            text = doc.createTextNode("jps:firstTrainOfDay");
            text.setNodeValue(TimeUtils.formatLondonDate(model.getActualTime()));
        } else if (model.getForecastTime() > 0) {
            child = doc.createElement("jps:lastTrainOfDay");
            text = doc.createTextNode("jps:lastTrainOfDay");
            text.setNodeValue(TimeUtils.formatLondonDate(model.getForecastTime()));
        } else {
            // This is reached when all four fields are zero or negative.
            throw new IllegalStateException("You haven't supplied " +
                    "a type of time, e.g. arriveBy, departBy, etc.");
        }

        child.appendChild(text);
        root.appendChild(child);

        return root;
    }

    public static enum Type {
        INWARD, OUTWARD
    }

}
