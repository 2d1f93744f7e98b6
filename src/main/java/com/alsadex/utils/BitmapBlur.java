/*
 * Blurs an Android bitmap with a two-pass stack blur. The constructor reads the source pixels once
 * into originalPixels, and each blur call starts from a fresh copy of them. A horizontal pass
 * writes per-channel averages into r_pix, g_pix and b_pix, then a vertical pass reads those and
 * writes ARGB results into blurredPixels. Each step along a row or column updates running sums in
 * constant time, and createBlurredBitmap wraps the result in a new bitmap.
 */
package com.alsadex.utils;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Bitmap blur using a fast stack blur approximation of a Gaussian blur
 */
public class BitmapBlur {
    /**
     * Output buffer, recreated from originalPixels on every blur call; only the vertical pass
     * writes to it.
     */
    private int[] blurredPixels;
    private int width = -1;
    private int height = -1;
    private Bitmap sourceBitmap;
    private int originalPixels[];
    /**
     * Set once any pixel seen by the horizontal pass has alpha other than 255; nothing resets it,
     * so it carries over to later blur calls.
     */
    private boolean hasAlpha = false;
    
    /**
     * Pixels are copied with stride width, so pixel (x, y) sits at index y * width + x.
     */
    public BitmapBlur(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        sourceBitmap = bitmap;
        originalPixels = new int[width * height];
        sourceBitmap.getPixels(originalPixels, 0, width, 0, 0, width, height);
    }

    public Bitmap blur(int r) {
    	// If no blur, give min blur radius
    	r = (r >= 1 ? r : 1);
    	
        // Blur copy of original bitmap
    	blurredPixels = originalPixels.clone();
        
        int wm = width - 1;
        int hm = height - 1;
        int wh = width * height;
        int div = r + r + 1;

        int r_sum, g_sum, b_sum, r_in_sum, g_in_sum, b_in_sum, r_out_sum,
                g_out_sum, b_out_sum;

        int p, yp, yi, yw, y;
        int r_stack_start;

        int[] r_pix = new int[wh];
        int[] g_pix = new int[wh];
        int[] b_pix = new int[wh];
        int[] vmin = new int[Math.max(width, height)];

        // Division table: weights rbs - |i| sum to (r+1)^2, which equals ((div+1)>>1)^2, so
        // dv[sum] is the weighted average; for r=1, weights 1,2,1 give dv[i]=i/4 over 1024
        // entries, covering the largest sum 255*4=1020.
        int[] dv = new int[256 * ((div + 1) >> 1) * ((div + 1) >> 1)];
        for (int i = 0; i < 256 * ((div + 1) >> 1) * ((div + 1) >> 1); i++) {
            dv[i] = (i / (((div + 1) >> 1) * ((div + 1) >> 1)));
        }

        // Ring buffer holding the div pixels of the current window, reused by both passes and
        // refilled for every row and column.
        int[][] stack = new int[div][3];
        int rbs = r + 1;

        yw = yi = 0;

        for (y = 0; y < height; y++) {
            r_in_sum = g_in_sum = b_in_sum = r_sum = g_sum = b_sum = r_out_sum = g_out_sum = b_out_sum = 0;

            // Fills the window for x=0, repeating the edge pixel where the window runs past the
            // row; the center and left pixels go into the out sums, right ones into the in sums.
            for (int i = -r; i <= r; i++) {
                p = originalPixels[yi + min(wm, max(i, 0))];

                int sir[] = stack[i + r];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);

                int rbs1 = rbs - abs(i);

                r_sum += sir[0] * rbs1;
                g_sum += sir[1] * rbs1;
                b_sum += sir[2] * rbs1;

                if (i > 0) {
                    r_in_sum += sir[0];
                    g_in_sum += sir[1];
                    b_in_sum += sir[2];
                } else {
                    r_out_sum += sir[0];
                    g_out_sum += sir[1];
                    b_out_sum += sir[2];
                }
            }

            r_stack_start = r;
            for (int x = 0; x < width; x++) {
            	if(!hasAlpha)
            	{
            		int alpha = Color.alpha(originalPixels[width*y + x]);
            		hasAlpha = alpha != 255;
            	}
                // After writing the average, the window slides right: subtracting out_sum lowers
                // each left weight by one, the oldest pixel leaves, the next enters the in sums,
                // and adding in_sum raises each right weight.
                r_pix[yi] = dv[r_sum];
                g_pix[yi] = dv[g_sum];
                b_pix[yi] = dv[b_sum];

                r_sum -= r_out_sum;
                g_sum -= g_out_sum;
                b_sum -= b_out_sum;

                // Adding div keeps the index non-negative before the modulo.
                int stack_start = r_stack_start - r + div;
                int sir[] = stack[stack_start % div];

                r_out_sum -= sir[0];
                g_out_sum -= sir[1];
                b_out_sum -= sir[2];

                // Entering pixel clamped to the row's last column; computed on the first row and
                // reused for all rows.
                if (y == 0) {
                    vmin[x] = min(x + r + 1, wm);
                }
                // blurredPixels still equals the original here, since only the vertical pass
                // writes it.
                p = blurredPixels[yw + vmin[x]];

                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);

                r_in_sum += sir[0];
                g_in_sum += sir[1];
                b_in_sum += sir[2];

                r_sum += r_in_sum;
                g_sum += g_in_sum;
                b_sum += b_in_sum;

                r_stack_start = (r_stack_start + 1);
                r_stack_start %= div;
                sir = stack[(r_stack_start) % div];

                r_out_sum += sir[0];
                g_out_sum += sir[1];
                b_out_sum += sir[2];

                r_in_sum -= sir[0];
                g_in_sum -= sir[1];
                b_in_sum -= sir[2];

                yi++;
            }
            yw += width;
        }

        // Vertical pass over the horizontal results, one column at a time, with yi stepping by
        // width.
        for (int x = 0; x < width; x++) {
            r_in_sum = g_in_sum = b_in_sum = r_sum = g_sum = b_sum = r_out_sum = g_out_sum = b_out_sum = 0;

            yp = -r * width;
            for (int i = -r; i <= r; i++) {
                yi = max(0, yp) + x;

                int sir[] = stack[i + r];

                sir[0] = r_pix[yi];
                sir[1] = g_pix[yi];
                sir[2] = b_pix[yi];

                int rbs1 = rbs - abs(i);

                r_sum += r_pix[yi] * rbs1;
                g_sum += g_pix[yi] * rbs1;
                b_sum += b_pix[yi] * rbs1;

                if (i > 0) {
                    r_in_sum += sir[0];
                    g_in_sum += sir[1];
                    b_in_sum += sir[2];
                } else {
                    r_out_sum += sir[0];
                    g_out_sum += sir[1];
                    b_out_sum += sir[2];
                }

                // Stops at the last row, so images shorter than the window repeat their bottom
                // pixel.
                if (i < hm) {
                    yp += width;
                }
            }

            yi = x;
            r_stack_start = r;
            for (y = 0; y < height; y++) {
                // Images with any transparency keep each pixel's original alpha; others become
                // fully opaque.
                if(hasAlpha) {
	                 // Keep current pixel alpha
	                 blurredPixels[yi] = (blurredPixels[yi] & 0xFF000000)
	                		 // Put RGB values
	                		 | (dv[r_sum] << 16)
	                		 | (dv[g_sum] << 8)
	                		 | dv[b_sum];
                } else {
                	 // Reset current pixel to fully opaque
	                 blurredPixels[yi] = (0xFF << 24)
	                		 // Put RGB values
	                		 | (dv[r_sum] << 16)
	                		 | (dv[g_sum] << 8)
	                		 | dv[b_sum];
                }
                r_sum -= r_out_sum;
                g_sum -= g_out_sum;
                b_sum -= b_out_sum;

                int stack_start = r_stack_start - r + div;
                int sir[] = stack[stack_start % div];

                r_out_sum -= sir[0];
                g_out_sum -= sir[1];
                b_out_sum -= sir[2];

                if (x == 0) {
                    // Row offset min(y + r + 1, hm) * width of the entering pixel, computed in the
                    // first column and reused.
                    vmin[y] = min(y + rbs, hm) * width;
                }
                p = x + vmin[y];

                sir[0] = r_pix[p];
                sir[1] = g_pix[p];
                sir[2] = b_pix[p];

                r_in_sum += sir[0];
                g_in_sum += sir[1];
                b_in_sum += sir[2];

                r_sum += r_in_sum;
                g_sum += g_in_sum;
                b_sum += b_in_sum;

                r_stack_start = (r_stack_start + 1);
                r_stack_start %= div;
                sir = stack[r_stack_start];

                r_out_sum += sir[0];
                g_out_sum += sir[1];
                b_out_sum += sir[2];

                r_in_sum -= sir[0];
                g_in_sum -= sir[1];
                b_in_sum -= sir[2];

                yi += width;
            }
        }
        return createBlurredBitmap();

    }

    private Bitmap createBlurredBitmap() {
        Bitmap bitmap =
                Bitmap.createBitmap(sourceBitmap.getWidth(),
                        sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, new Paint());
        bitmap.setPixels(blurredPixels, 0, width, 0, 0, width, height);

        return bitmap;
    }
}
