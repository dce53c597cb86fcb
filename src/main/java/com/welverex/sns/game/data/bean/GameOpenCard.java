package com.welverex.sns.game.data.bean;

/**
 * The cards opened in a game round and the biggest ones among them.
 */
public class GameOpenCard {
    /**
     * Only getters are declared, so other classes can read these fields but never set them.
     */
    private String card;
    private String biggest_cards;

    public String getCard() {
        return card;
    }

    public String getBiggest_cards() {
        return biggest_cards;
    }
}
