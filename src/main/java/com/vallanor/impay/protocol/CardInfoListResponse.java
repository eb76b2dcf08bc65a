/*
 * parserCardInfoList replaces the held list only when Gson returns one, so a null parse keeps the
 * cards from the previous call.
 */
package com.vallanor.impay.protocol;

import com.google.gson.reflect.TypeToken;
import com.vallanor.impay.data.CardInfo;
import com.vallanor.impay.utils.jsonadapter.HttpJsonAdapter;

import java.util.ArrayList;

/**
 * Parses a JSON array of cards; null or empty text means no cards.
 */
public class CardInfoListResponse {
    private ArrayList<CardInfo> cardList = new ArrayList<CardInfo>();

    public void parserCardInfoList(String json) {
        ArrayList<CardInfo> cards = HttpJsonAdapter.getInstance().get(json, new TypeToken<ArrayList<CardInfo>>() {
        }.getType());
        if (cards != null) {
            cardList = cards;
        }
    }

    /**
     * Returns the held list itself, so changes the caller makes also show in getCardCount.
     */
    public ArrayList<CardInfo> getCardList() {
        return cardList;
    }

    public int getCardCount() {
        return cardList.size();
    }
}
