/*
 * Manual smoke run. Host.launch walks through the database copier to the launcher. The test then
 * prints the screen's class, its toolbar title, the tabs with the selected one in brackets, and
 * each visible row's icon text and name. Finally it draws the decor view to a PNG. The qualifiers
 * fix a 360x640 dp xhdpi screen, and native graphics give the drawing real pixels.
 */
package com.taldario.writings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as Android would and prints the screen that is left: the toolbar title, the
 * tabs and the rows shown; target/screen.png is a picture of it. Left out of the default test
 * run; the README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws IOException {
        Activity screen = Host.launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Title: " + ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++)
            titles.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText()).append(i == tabs.getSelectedTabPosition() ? "]" : "");
        System.out.println(titles);
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // At launch the current item is 0, and the pager's first child is that page's view.
        RecyclerView rows = pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.nameListRV);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("  (" + ((TextView) row.findViewById(R.id.iconText)).getText() + ") "
                    + ((TextView) row.findViewById(R.id.nameTextView)).getText());
        }
        View root = screen.getWindow().getDecorView();
        // Sized from the laid-out decor view, so the picture matches the configured screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; try-with-resources closes the file even
        // if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }
}
