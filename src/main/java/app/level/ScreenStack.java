/*
 * Shared, global stack of open screens; the last element is the top.
 */
package app.level;

import java.util.ArrayList;
import java.util.List;

import app.screens.BaseScreen;

public class ScreenStack {
    public static List<BaseScreen> screens = new ArrayList<>();
}
