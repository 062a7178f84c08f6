package com.solnelix.bebo.Events;

import com.solnelix.bebo.Quote;

/**
 * Type codes UPDATE 0 and FAIL 2. UPDATE equals UserEvent.UPDATE, which SyncLoggedInUser relies on.
 */
public class QuoteEvent
{
    public static int UPDATE = 0;
    public static int FAIL   = 2;

    private int type;
    private Quote quote;

    public QuoteEvent(int type, Quote quote)
    {
        this.type = type;
        this.quote = quote;
    }

    public int getType()
    {
        return type;
    }

    public Quote getQuote()
    {
        return quote;
    }
}
