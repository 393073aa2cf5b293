/*
 * Currency symbols that CurrencyEditText can put before an amount; NONE shows the bare number.
 */
package com.altefen.tools;

public enum CurrencySymbols {
    NONE(""),
    NAIRA(Common.CURRENCY_NGR);

    private final String symbol;

    CurrencySymbols(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
