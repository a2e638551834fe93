/*
 * Empty subclass; it adds nothing to UnityPlayerNativeActivity's behaviour.
 */
package com.draleza.infiniteheart;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
