package com.ixrania.surfie.views.baseviews;

/**
 * A card that StackedCardsView can stack; sizes are in pixels.
 */
public interface IStackedCard {

    int getCardHeight();

    int getCardOffset();

    int getCardWidth();

    int getMaxVisibleCards();

    void respondToClicks(boolean respondToClicks);

    void setShade(float shade);
}
