/*
 * Measures multi-line text: the first line's bounds from Paint.getTextBounds set the rectangle,
 * and each further line widens left and right and moves the bottom down by one font spacing. With
 * spacing 18 and line bounds (0,-12,50,3) and (2,-12,70,3), the result is (0,-12,70,21). An empty
 * string has no lines and leaves the rectangle at the integer extremes set first.
 */
package app.util;

import android.graphics.Paint;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class TextMeasure {
   public static void measureText(String text, Paint paint, Rect result) {
      result.set(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
      BufferedReader br = new BufferedReader(new StringReader(text));
      String line = null;
      boolean first = true;
      Rect bounds = new Rect();
      int spacing = (int)paint.getFontSpacing();

      try {
         while(true) {
            line = br.readLine();
            if (line == null) {
               return;
            }

            // bounds is reused for every line; for later lines only left and right matter, and top
            // stays that of the first line.
            paint.getTextBounds(line, 0, line.length(), bounds);
            bounds.toShortString();

            if (!first) {
               if (bounds.left < result.left) {
                  result.left = bounds.left;
               }

               if (bounds.right > result.right) {
                  result.right = bounds.right;
               }

               // Each later line adds the font spacing in pixels, truncated to an int.
               result.bottom += spacing;
            } else {
               result.set(bounds);
               first = false;
            }

            result.toShortString();
         }
      } catch (IOException e) {
      }
   }
}
