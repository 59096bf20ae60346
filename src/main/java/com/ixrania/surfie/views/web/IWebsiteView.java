/*
 * Extends the stacked card contract with one method that fills the card from a mobile web item
 * response entity.
 */
package com.ixrania.surfie.views.web;

import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.views.baseviews.IStackedCard;

/**
 * A stacked website card.
 */
public interface IWebsiteView extends IStackedCard
{
    void setData(MobileWebItemResponseEntity data);
}
