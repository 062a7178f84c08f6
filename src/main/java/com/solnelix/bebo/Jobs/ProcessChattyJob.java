/*
 * Renders SVG avatars to bitmaps. A Mustache template is filled from a key-value map, the
 * resulting SVG becomes a Picture, and that Picture is drawn onto an ARGB_8888 bitmap at the SVG's
 * own size under an optional translate, rotate and scale transform. The bitmap is then scaled to
 * the requested output size. Every member is static and the class keeps no state. Failures degrade
 * instead of propagating: template execution errors return the unfilled text, an unparsable SVG
 * draws nothing, and a NullPointerException while rendering is logged and yields whatever bitmap
 * exists by then.
 */
package com.solnelix.bebo.Jobs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGBuilder;
import com.solnelix.bebo.Drawing.ChattyTransform;
import com.solnelix.bebo.Models.AvatarBackgroundModel;
import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.Utils.BLog;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.MustacheException;
import com.samskivert.mustache.Template;

import java.util.HashMap;

public class ProcessChattyJob {


    /**
     * Missing template keys render as empty text. svg_width and svg_height size the drawing
     * surface, while width and height set the final scaled size.
     */
    public static Bitmap render(String template, HashMap<String, Object> map, int svg_width, int svg_height, int width, int height, final ChattyTransform transform, boolean whiteBg) {
        String svg_string = parseMap(template, map, "");
        return render(svg_string, svg_width, svg_height, width, height, transform, whiteBg);
    }


    public static Bitmap render(String svg_string, int svg_width, int svg_height, int width, int height, final ChattyTransform transform) {
        // Leaves the new bitmap's transparent pixels as the background.
        return render(svg_string, svg_width, svg_height, width, height, transform, false);
    }

    public static Bitmap render(String svg_string, int svg_width, int svg_height, int width, int height, final ChattyTransform transform, boolean whiteBg) {
        Bitmap bm = null;
        try {
            // The SVG is drawn at its native size first; for example, a 200x200 SVG requested at
            // 100x100 is drawn on a 200x200 bitmap and then halved.
            bm = Bitmap.createBitmap(svg_width, svg_height, Bitmap.Config.ARGB_8888);
            if (bm != null) {
                renderToCanvas(svg_string, bm, transform, whiteBg);
                // Bitmap.createScaledBitmap does not allow width/height <= 0
                // so add this check here
                if (height > 0 && width > 0) {
                    // If width or height is zero or less, the unscaled native-size bitmap is
                    // returned instead.
                    bm = Bitmap.createScaledBitmap(bm, width, height, true);
                }
            }
        } catch (NullPointerException e) {
            BLog.get().Log(e);
        }
        return bm;
    }


    // turn the SVG string into a Picture object, or an empty Picture if an
    // error arises
    private static Picture getPictureFromSVGString(String svg_string) {
        Picture picture = null;

        if (svg_string == null) {
            // A null string gives an empty Picture, so callers always get something drawable.
            picture = new Picture();
        } else {
            try {
                SVGBuilder readFromString = new SVGBuilder().readFromString(svg_string);
                SVG svg = readFromString.build();
                picture = svg.getPicture();
            } catch (Exception e) {
                e.printStackTrace();
                picture = new Picture();
            }
        }
        return picture;
    }

    public static void renderToCanvas(String svg_string, Bitmap bm, final ChattyTransform transform, boolean whiteBg) {
        // render on Picture objects
        Canvas canvas = new Canvas(bm);
        canvas.save();

        if (whiteBg) {
            // Fills the whole bitmap before the SVG is drawn over it.
            canvas.drawColor(Color.WHITE);
        }

        if (transform != null) {
            // Canvas calls compose, so the picture is effectively scaled first, then rotated about
            // (rotate_x, rotate_y), then offset. Reordering these lines changes where the drawing
            // lands.
            canvas.translate(transform.getOffset_x(), transform.getOffset_y());
            canvas.rotate(transform.getRotate(), transform.getRotate_x(), transform.getRotate_y());
            canvas.scale(transform.getScale(), transform.getScale());
        }

        if (svg_string != null) {
            Picture p = getPictureFromSVGString(svg_string);
            canvas.drawPicture(p);
        }
        canvas.restore();
    }

    public static String parseMap(String template, HashMap<String, ?> map, String default_value) {
        if (template == null) {
            template = "";
        } else {
            // Compilation sits outside the try, so only errors during execution are caught; on
            // those, the raw template text is returned unfilled.
            Template tmpl = Mustache.compiler().defaultValue(default_value).compile(template);
            try {
                template = tmpl.execute(map);
            } catch (MustacheException e) {
                BLog.get().Log(e);
            }
        }
        return template;
    }

    public static Bitmap renderBg(AvatarModel avatarModel) {
        Bitmap bg = null;

        // Without a background model the method returns null. avatarModel itself must not be null.
        AvatarBackgroundModel avatarBackgroundModel = avatarModel.getBackgrounds();

        if (avatarBackgroundModel != null) {
            int width = avatarBackgroundModel.getWidth();
            int height = avatarBackgroundModel.getHeight();
            String template = avatarBackgroundModel.getTemplate();

            try {
                bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                final HashMap<String, Object> svg_map;
                HashMap<String, Object> svgMap = avatarModel.getSvg_map();
                // A model with an empty svg_map gets a map generated from the model itself. A null
                // map throws NullPointerException, which the catch below logs, so the blank bitmap
                // is returned.
                if (svgMap.isEmpty()) {
                    svg_map = AvatarModel.generateMap(avatarModel);
                } else {
                    svg_map = svgMap;
                }
                String svg_string = parseMap(template, svg_map, "");
                if (bg != null) {
                    // A default ChattyTransform is passed rather than null, so the translate,
                    // rotate and scale steps still run with that object's values.
                    renderToCanvas(svg_string, bg, new ChattyTransform(), false);
                    // Bitmap.createScaledBitmap does not allow width/height <= 0
                    // so add this check here
                    if (height > 0 || width > 0) {
                        bg = Bitmap.createScaledBitmap(bg, width, height, true);
                    }
                }
            } catch (NullPointerException e) {
                BLog.get().Log(e);
            }
            return bg;
        }
        return bg;
    }
}
