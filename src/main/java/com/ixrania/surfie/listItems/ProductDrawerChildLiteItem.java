/*
 * A product row in a drawer that shows a title, a description and a price above a divider. Each
 * constructor inflates the layout into this view and then looks up its children, after which the
 * setters fill the texts. hideDivider removes the divider from the layout, and toggleBackGround
 * switches the wrapper between two background colors to mark selection.
 */
package com.ixrania.surfie.listItems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.views.basic.FontedTextView;

public class ProductDrawerChildLiteItem extends RelativeLayout implements View.OnClickListener{

    private FontedTextView mTitleView;
    private FontedTextView mDescriptionView;
    private View           mDivider;
    private FontedTextView mPriceView;
    private RelativeLayout  mItemWrapper;

    public ProductDrawerChildLiteItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_item_product,this, true);
        initView();
    }

    public ProductDrawerChildLiteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.list_item_product,this, true);
        initView();
    }

    public ProductDrawerChildLiteItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.list_item_product,this, true);
        initView();
    }
    /**
     * Inflate product  drawer list item
     * @param parent - parent view
     * @return ProductDrawerChildLiteItem
     */
    public static ProductDrawerChildLiteItem inflate(ViewGroup parent){
        // Inflates a different layout than the constructors, casts its root to this class and does
        // not attach it to parent; a root of another type throws ClassCastException.
        return (ProductDrawerChildLiteItem)LayoutInflater.from(parent.getContext()).inflate(R.layout.productdrawerchildliteitem, parent, false);
    }

    /**
     * Must run after inflation, because the lookups find views only once the layout is under this
     * view.
     */
    private void initView()
    {
        mDescriptionView = findViewById(R.id.description_text);
        mDivider = findViewById(R.id.product_divide);
        mPriceView = findViewById(R.id.price_text);
        mItemWrapper = findViewById(R.id.itemWrapper);
        mTitleView = findViewById(R.id.title_text);
    }

    /**
     * GONE frees the divider's space as well as hiding it; nothing here makes it visible again.
     */
    public void hideDivider()
    {
        mDivider.setVisibility(View.GONE);
    }

    public void setDescriptionText(String description)
    {
        mDescriptionView.setText(description);
    }


    public void setPriceText(String price) {
        mPriceView.setText(price);
    }

    public void setTitleText(String titleText) {
        mTitleView.setText(titleText);
    }
    @Override
    public void onClick(View view) {

    }
    /**
     * true gives the gray background and false gives white, so passing false resets a row that was
     * selected.
     */
    public  void toggleBackGround(boolean setSelected){
        if(setSelected){
            mItemWrapper.setBackgroundColor(getResources().getColor(R.color.gray_mercury)) ;
        }
        else{
            mItemWrapper.setBackgroundColor(getResources().getColor(R.color.white)) ;
        }
    }
}
