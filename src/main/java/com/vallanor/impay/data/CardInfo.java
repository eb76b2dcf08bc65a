/*
 * Gson fills the four string fields by name from each element of the JSON that
 * CardInfoListResponse parses. Being Serializable, a card can travel in an Intent extra.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * A bound card as the card lists give it.
 */
public class CardInfo implements Serializable {

    private String cardIdx;
    private String cardId;
    private String cardAliasName;
    /**
     * Kept exactly as the text the server sent; nothing here parses it into a number.
     */
    private String cardBalance;

    public String getCardIdx() {
        return cardIdx;
    }

    public void setCardIdx(String cardIdx) {
        this.cardIdx = cardIdx;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardAliasName() {
        return cardAliasName;
    }

    public void setCardAliasName(String cardAliasName) {
        this.cardAliasName = cardAliasName;
    }

    public String getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(String cardBalance) {
        this.cardBalance = cardBalance;
    }

    /** Empties every field. */
    public void clear() {
        // All four fields end as null, so the getters then return null rather than "".
        cardIdx = null;
        cardId = null;
        cardAliasName = null;
        cardBalance = null;
    }
}
