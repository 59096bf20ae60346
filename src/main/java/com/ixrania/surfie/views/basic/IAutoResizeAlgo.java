/*
 * The contract between CustomTextView and its resize logic: the host forwards its layout, size,
 * text, text size and line spacing events to these methods, and enable switches resizing on.
 */
package com.ixrania.surfie.views.basic;

/**
 * Auto-resize text logic hosted by a TextView.
 */
interface IAutoResizeAlgo {

    void enable();

    boolean getAddEllipsis();

    float getMaxTextSize();

    float getMinTextSize();

    void layout(boolean changed, int l, int t, int r, int b);

    void onSizeChanged(int w, int h, int oldw, int oldh);

    void onTextChanged();

    void resetTextSize();

    void setAddEllipsis(boolean addEllipsis);

    void setLineSpacing(float add, float mult);

    void setMaxTextSize(float maxTextSize);

    void setMinTextSize(float minTextSize);

    void setOnResizeListener(AutoResizeAlgo.OnTextResizeListener listener);

    void setTextSize();
}
