// Stand-in for the Unity engine's UnityPlayer, for runs and tests here; not the engine.
// It is an empty view for the activity, and it records every message the Java side sends to Unity.
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    /** One message sent with UnitySendMessage. */
    public static final class Message {
        public final String object;
        public final String method;
        public final String arg;

        Message(String object, String method, String arg) {
            this.object = object;
            this.method = method;
            this.arg = arg;
        }

        @Override
        public String toString() {
            return object + "." + method + "(" + arg + ")";
        }
    }

    private static final List<Message> sent = new CopyOnWriteArrayList<Message>();

    public UnityPlayer(Activity activity) {
        super(activity);
    }

    /**
     * Unity would call the method named on the game object named, with the string argument. Here
     * the message is printed on one line and kept for getSentMessages().
     */
    public static void UnitySendMessage(String obj, String method, String arg) {
        Message m = new Message(obj, method, arg);
        sent.add(m);
        System.out.println("UnitySendMessage " + oneLine(m.toString()));
    }

    /** A copy of the messages sent so far, oldest first. Safe to call from any thread. */
    public static List<Message> getSentMessages() {
        return new ArrayList<Message>(sent);
    }

    /** Forgets the messages sent so far. */
    public static void clearSentMessages() {
        sent.clear();
    }

    private static String oneLine(String s) {
        return s.replace("\r", "\\r").replace("\n", "\\n");
    }
}
