package com.rallavel.unityplugin;

/**
 * The reward of a rewarded ad, as Unity receives it.
 */
public class AdReward {
    final String currency;
    final int amount;

    public AdReward(String currency, int amount) {
        this.currency = currency;
        this.amount = amount;
    }
}
