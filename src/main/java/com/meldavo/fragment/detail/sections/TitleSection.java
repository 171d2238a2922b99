/*
 * Draws the single header row of a detail view: title, type label, type icon, an image and an
 * optional secondary line. Values come from the inherited cursorValues. Any view id missing from
 * the given layout is skipped, so one class serves several header layouts. When
 * setImageServiceComponents has been called, the image comes from the cache or is requested
 * through ImageServiceAdapterComponent; otherwise a fixed icon resource is shown.
 */
package com.meldavo.fragment.detail.sections;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.R;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseAdapterAbstract;
import com.meldavo.utils.ImageServiceActivityComponent;
import com.meldavo.utils.ImageServiceAdapterComponent;

import java.util.Hashtable;

/**
 * Renders the title section of the detail view.
 */
public class TitleSection extends MEGBaseAdapterAbstract {

    /**
     * Layout to inflate, string resource for the type label, fallback icon for the image, and icon
     * beside the title.
     */
    private int layout, detailTypeStringResourceId, iconResourceId, detailTypeIconResourceId;

    private Hashtable<String, BitmapDrawable> bitmapdrawableTable;
    private ImageServiceAdapterComponent adapterComponent;
    /**
     * Column names read from cursorValues; both can be changed through their setters before the
     * row is drawn.
     */
    private String secondaryTextColumnName = "row_bottom";
    private String titleColumnName = "title";
    private boolean showRowBottom = true;
    
    /**
     * The type-icon argument comes before the fallback-icon argument here; the two are easy to
     * swap by mistake.
     */
    public TitleSection(int layout, int detailTypeStringResourceId, int detailTypeIconResourceId, int iconResourceId, boolean showRowBottom) {
        super();
        this.layout = layout;
        this.detailTypeStringResourceId = detailTypeStringResourceId;
        this.iconResourceId = iconResourceId;
        this.detailTypeIconResourceId = detailTypeIconResourceId;
        this.showRowBottom = showRowBottom;
        bitmapdrawableTable = new Hashtable<String, BitmapDrawable>();
    }

    @Override
    public int getCount() {
        return 1; // always one.
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored.
        View view = View.inflate(parent.getContext(), layout, null);
        
        // Collects the optional views once; each may be null when the layout lacks that id.
        TitleSectionViews titleSectionViews = new TitleSectionViews(view);
        
        if (titleSectionViews.title != null) {
            titleSectionViews.title.setText(cursorValues.getAsString(titleColumnName));
        }

        if (titleSectionViews.titleIcon != null) {
            titleSectionViews.titleIcon.setImageResource(detailTypeIconResourceId);
        }

        if (titleSectionViews.detailType != null) {
            titleSectionViews.detailType.setText(detailTypeStringResourceId);
        }
        
        if (titleSectionViews.image != null) {
            // The image URL is read from the meg_default_image column and used as the cache key.
            String imageURLString = cursorValues.getAsString("meg_default_image");

            if (adapterComponent != null) {

                // If no cached image can be applied, a request is queued for this row position so
                // the image can be loaded into the row later.
                boolean cachedImageApplied = adapterComponent.applyCachedImage(imageURLString, titleSectionViews.image);

                if (!cachedImageApplied) {

                    adapterComponent.addManagedImageRequest(imageURLString, position);
                }

            }
            else {
                // Without an image service the fallback icon is shown and no URL is used.
                titleSectionViews.image.setImageResource(iconResourceId);
            }

        }

        if (titleSectionViews.secondaryText != null) {
            // When showRowBottom is false the secondary line is hidden, whatever its column holds.
            if (showRowBottom) {
                String rowBottom = cursorValues.getAsString(secondaryTextColumnName);
                titleSectionViews.secondaryText.setText(rowBottom);
                titleSectionViews.secondaryText.setVisibility(View.VISIBLE);
            } else {
                titleSectionViews.secondaryText.setVisibility(View.GONE);
            }
        }

        return addMarginToView(position, view);
    }
    
    public void setTitleColumnName (String name) {
        this.titleColumnName = name;
    }

    @Override
    public MEGBaseAdapter getAdapterWithItemIndex(int position) {
        return this;
    } 
    
    @Override
    public int decodeAdapterIndex(int position) {
        return position;
    }

    @Override
    public void setImageServiceComponents(AdapterView<?> parentView,
            ImageServiceActivityComponent imageServiceActivityComponent, int numberOfHeaderViews) {
        // The component is built only once, with R.id.image as the target view and the fallback
        // icon; later calls only update the header-view count and parent.
        if (adapterComponent == null) {
            adapterComponent = new ImageServiceAdapterComponent(imageServiceActivityComponent, parentView, R.id.image, iconResourceId,
                    numberOfHeaderViews);
        }
        adapterComponent.setTopViews(numberOfHeaderViews, parentView);
    }

    /**
     * Holds the optional child views of one inflated header so getView can check each for null.
     */
    static class TitleSectionViews {
        ImageView titleIcon, image;
        TextView detailType, title, secondaryText;

        public TitleSectionViews(View view) {
            titleIcon = (ImageView) view.findViewById(R.id.title_icon);
            image = (ImageView) view.findViewById(R.id.image);
            detailType = (TextView) view.findViewById(R.id.detail_type);
            title = (TextView) view.findViewById(R.id.title);
            secondaryText = (TextView) view.findViewById(R.id.secondaryText);
        }
    }
    
    public void setSecondaryTextColumnName(String columnName) {
        secondaryTextColumnName = columnName;
    }
    
    public String getSecondaryTextColumnName() {
        return secondaryTextColumnName;
    }
}
