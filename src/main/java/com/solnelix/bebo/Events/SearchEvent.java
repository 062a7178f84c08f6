/*
 * Carries search requests and results on the event bus. Request types run from 0 to 3, and each
 * result type is its request type plus 100, for example QUOTE 3 and RESULT_QUOTE 103. The payload
 * is set by the constructor overload: a SearchModel, a list of user results or a quote result. The
 * getters for the other two payloads return null.
 */
package com.solnelix.bebo.Events;

import com.solnelix.bebo.Models.SearchModel;
import com.solnelix.bebo.Models.SearchResultQuoteModel;
import com.solnelix.bebo.Models.SearchResultUserModel;

import java.util.List;

public class SearchEvent
{
    private SearchModel mSearchModel;
    private SearchResultQuoteModel mSearchResultQuote;
    private List<SearchResultUserModel> mSearchResultUserList;

    public static int USER      =  0;
    public static int HASHTAG   =  1;
    public static int GAME      =  2;
    public static int QUOTE     =  3;
    public static int RESULT_USER      =  100;
    public static int RESULT_HASHTAG   =  101;
    public static int RESULT_GAME      =  102;
    public static int RESULT_QUOTE     =  103;

    /**
     * Set by every constructor, so it always matches the overload used only if callers pass a type
     * that fits that overload's payload.
     */
    private int mType;

    /**
     * Calling new SearchEvent(t, null) does not compile, because all three overloads accept null
     * equally well; the null has to be cast to the intended type.
     */
    public SearchEvent(int t, SearchModel m)
    {
        mSearchModel = m;
        mType = t;
    }

    public SearchEvent(int t, List<SearchResultUserModel> m)
    {
        mSearchResultUserList = m;
        mType = t;
    }

    public SearchEvent(int t, SearchResultQuoteModel m)
    {
        mSearchResultQuote = m;
        mType = t;
    }

    public SearchModel getSearchModel()
    {
        return mSearchModel;
    }

    public List<SearchResultUserModel>  getSearchResultUserList()
    {
        return mSearchResultUserList;
    }

    public SearchResultQuoteModel getSearchResultQuote()
    {
        return mSearchResultQuote;
    }

    public int getType()
    {
        return mType;
    }
}
