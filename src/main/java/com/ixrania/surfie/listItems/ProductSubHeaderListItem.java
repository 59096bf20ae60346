/*
 * A sub-header row in the product list that shows one line of text. Each constructor inflates the
 * layout into this view and finds the text view, so setText works on any instance made through a
 * constructor.
 */
package com.ixrania.surfie.listItems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.views.basic.FontedTextView;

public class ProductSubHeaderListItem extends LinearLayout {

    private FontedTextView mText;

    public ProductSubHeaderListItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_item_product_substring,this, true);
        initView();
    }

    public ProductSubHeaderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.list_item_product_substring,this, true);
        initView();
    }

    public ProductSubHeaderListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.list_item_product_substring,this, true);
        initView();
    }

    /**
     * Inflate product sub header list item
     * @param parent - parent view
     * @return ProductSubHeaderListItem
     */
    public static ProductSubHeaderListItem inflate(ViewGroup parent){
        // Inflates a separate layout, casts its root to this class and does not attach it to
        // parent; a root of another type throws ClassCastException.
        return (ProductSubHeaderListItem)LayoutInflater.from(parent.getContext()).inflate(R.layout.productsubtitledrawerchildlistitem, parent, false);
    }
    /**
     * Looks up the single text view that setText writes to, so it must run after the layout is
     * inflated.
     */
    private void initView()
    {
        mText = findViewById(R.id.SubStringText);
    }


    public void setText(String text) {
        mText.setText(text);
    }


}
