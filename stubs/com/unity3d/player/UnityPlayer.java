/*
 * Stand-in for the Unity engine's UnityPlayer (com.unity3d.player), which the engine ships and
 * this project can't build. Only UnitySendMessage, which delivers a message to a method of a game
 * object in the game's C#. Here each message is printed as "object method message" and kept in
 * order, so a run or a test can read what the game would have received.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Every message sent so far, as "object method message". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + " " + methodName + " " + message;
        System.out.println(line);
        messages.add(line);
    }
}
