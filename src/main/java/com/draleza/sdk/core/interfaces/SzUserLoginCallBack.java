package com.draleza.sdk.core.interfaces;

import com.draleza.sdk.core.api.SzCallBack;

/**
 * The callback type of the login calls of the user modules.
 */
public interface SzUserLoginCallBack extends SzCallBack {
}
