/*
 * Shows a screen as a person sees it. write renders the window's decor view into an ARGB bitmap
 * and saves it as a PNG under a relative target/screenshots folder. visibleTexts walks the view
 * tree depth first, collecting non-empty TextView texts and skipping any subtree that is not
 * VISIBLE. Both are stateless static helpers.
 */
package com.inqbarna.splyce;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Reads a screen as a person sees it: its visible texts, and a picture of it. */
public final class Screenshots {
    private Screenshots() {
    }

    /** Draws the activity's window into target/screenshots/name.png (needs GraphicsMode NATIVE). */
    public static File write(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; before layout that size is zero, and
        // createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png").getAbsoluteFile();
        // The result of mkdirs is ignored: a folder that already exists is fine, and one that
        // cannot be made surfaces as the IOException from opening the stream.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    /** Texts of the shown TextViews (buttons and toolbar titles too), in tree order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Returning here also skips every child, so a GONE or INVISIBLE group hides its whole
        // subtree from the result.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
