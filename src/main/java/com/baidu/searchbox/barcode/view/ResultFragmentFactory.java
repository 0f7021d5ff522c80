/*
 * Picks the result fragment class that matches a parsed barcode result's type, through one lazily
 * created shared factory.
 */
package com.baidu.searchbox.barcode.view;

import com.baidu.searchbox.barcode.result.ParsedResult;

public class ResultFragmentFactory {

    private static ResultFragmentFactory instance = null;

    /**
     * This is synchronized so that concurrent first calls cannot create two factories.
     */
    public static synchronized ResultFragmentFactory getInstance() {

        if (instance == null) {
            instance = new ResultFragmentFactory();
        }

        return instance;
    }

    public ResultFragment createFragment(ParsedResult result) {
        ResultFragment resultFragment = null;
        // Every type other than URI, EMAIL_ADDRESS and ADDRESSBOOK falls back to the plain-text
        // fragment. Each fragment receives the result through its constructor, but onAttach
        // replaces it if the fragment has arguments set.
        switch (result.getType()) {
            case URI:
                resultFragment = new UriResultFragment(result);
                break;
            case EMAIL_ADDRESS:
                resultFragment = new EmailResultFragment(result);
                break;
            case ADDRESSBOOK:
                resultFragment = new ContactResultFragment(result);
                break;
            default:
                resultFragment = new PlainTextResultFragment(result);
                break;
        }

        return resultFragment;

    }

}
