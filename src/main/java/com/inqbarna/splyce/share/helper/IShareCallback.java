package com.inqbarna.splyce.share.helper;

/**
 * This interface for create share callback of an social network
 *
 */
public interface IShareCallback
{
    /** The share was canceled by the user */
    void onCancel();

    /** The share was finished without error */
    void onSuccess();

    /** There was an error sharing */
    void onError();
}
