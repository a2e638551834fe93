/*
 * Asks SzImageLoader for an image path the test server does not serve and waits until the
 * listener's onFailure is called; onSuccess does nothing, so the wait passes only on failure.
 */
package com.draleza.sdk.core.request;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.draleza.sdk.TestHost;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SzImageLoaderTest {

    @Test
    public void anImageTheServerDoesNotHaveIsAFailure() {
        ImageView view = new ImageView(TestHost.startInitialisedGame());
        AtomicBoolean failed = new AtomicBoolean();

        // The view's context is the activity of an initialised game, and the url sits under the
        // test server's base.
        new SzImageLoader().asynDownloadImg(TestHost.server().url() + "img/head/none.png", view, "pic_user",
                new SzImageLoader.SzImageLoaderLis() {
                    @Override
                    public void onSuccess(ImageView imgView, Bitmap bimMap, String requestUrl) {
                    }

                    @Override
                    public void onFailure(ImageView imgView, String requestUrl) {
                        failed.set(true);
                    }
                });

        // The flag is atomic because the callback may run on another thread, while waitFor keeps
        // the main looper running.
        TestHost.waitFor(failed::get);
    }
}
