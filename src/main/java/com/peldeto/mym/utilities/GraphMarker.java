package com.peldeto.mym.utilities;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.peldeto.mym.R;
import com.peldeto.mym.stats.EnumTypeData;

import java.text.Format;

/**
 * A chart marker that shows the highlighted entry's formatted value and picks its background by
 * the entry's x index: one drawable for the maximum index, one for the minimum, another for the
 * rest. The offsets place it centred horizontally above the point. Formatter and unit are fixed at
 * construction; duration values are shown without a unit.
 */
public class GraphMarker extends MarkerView {

    Context context;
    private Format valueFormatter;
    private final String unit;
    private EnumTypeData typeData;
    private TextView textViewValue = null;
    private int indexMax;
    private int indexMin;

    public GraphMarker(Context context, int layoutResource, EnumTypeData typeData, Format valueFormatter, String unit,
            int indexMin, int indexMax) {
        super(context, layoutResource);
        this.context = context;
        this.valueFormatter = valueFormatter;
        this.unit = unit;
        this.typeData = typeData;
        this.indexMax = indexMax;
        this.indexMin = indexMin;
        textViewValue = (TextView) findViewById(R.id.textValue);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Reset on each refresh since only the normal branch may change the colour; max and min
        // markers stay white.
        textViewValue.setTextColor(Color.WHITE);
        // If indexMin equals indexMax, that entry gets the max background.
        if (e.getXIndex() == indexMax) {
            findViewById(R.id.marker).setBackgroundDrawable(
                    getContext().getResources().getDrawable(R.drawable.ic_graph_marker_background_max));

        } else if (e.getXIndex() == indexMin) {
            findViewById(R.id.marker).setBackgroundDrawable(
                    getContext().getResources().getDrawable(R.drawable.ic_graph_marker_background_min));
        } else {
            findViewById(R.id.marker).setBackgroundDrawable(
                    getContext().getResources().getDrawable(R.drawable.ic_graph_marker_background_normal));
            // Only when the brand name resource is "DS", ignoring case, does a normal marker get a
            // different text colour.
            if ("DS".equalsIgnoreCase((context.getResources().getString(R.string.brand_name)))) {
                textViewValue.setTextColor(context.getResources().getColor(R.color.normalTextColorEtiquette));
            }
        }

        // For a value formatted as "12.5" and unit "km" the label reads "12.5KM"; with a null
        // formatter the text is left unchanged.
        if (valueFormatter != null && EnumTypeData.DURATION != typeData) {
            textViewValue.setText(valueFormatter.format(e.getVal()) + unit.toUpperCase()); // set the entry-value as the display text
        } else if (valueFormatter != null) {
            textViewValue.setText(valueFormatter.format(e.getVal())); // set the entry-value as the display text
        }
    }

    @Override
    public int getXOffset(float xpos) {
        // Shifts the marker left by half its width so its centre sits on the point, for example
        // -40 for a width of 80.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // Moves it up by its full height so its bottom edge meets the point.
        return -getHeight();
    }
}
