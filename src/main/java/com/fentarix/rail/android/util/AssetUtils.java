/*
 * Maps font names to font file paths under the fonts asset folder, using the Asset enum as the
 * single table of name and path pairs.
 */
package com.fentarix.rail.android.util;

public final class AssetUtils {

    private static String getPath(Asset asset){
        return asset.getPath();
    }

    /**
     * Provides the font asset path for the given font name, Roboto Regular if the name is unknown
     */
    public static String getFontPath(String fontName) {
        // Roboto regular is the default, so a null or unmatched name yields
        // fonts/roboto_regular.ttf. Matching is exact and case-sensitive: roboto_bold gives
        // fonts/roboto_bold.ttf, while Roboto_Bold falls back to regular.
        String typefacePathName = getPath(Asset.ROBOTO_REGULAR);

        if (Asset.ROBOTO_LIGHT.getName().equals(fontName)) {
            typefacePathName = getPath(Asset.ROBOTO_LIGHT);
        } else if (Asset.ROBOTO_REGULAR.getName().equals(fontName)) {
            typefacePathName = getPath(Asset.ROBOTO_REGULAR);
        } else if (Asset.ROBOTO_BOLD.getName().equals(fontName)) {
            typefacePathName = getPath(Asset.ROBOTO_BOLD);
        } else if (Asset.ROBOTO_MEDIUM.getName().equals(fontName)) {
            typefacePathName = getPath(Asset.ROBOTO_MEDIUM);
        } else if (Asset.ROBOTO_ITALIC.getName().equals(fontName)) {
            typefacePathName = getPath(Asset.ROBOTO_ITALIC);
        } else if (Asset.NOTO_REGULAR_SYMBOLS.getName().equals(fontName)) {
            typefacePathName = getPath(Asset.NOTO_REGULAR_SYMBOLS);
        }

        return typefacePathName;
    }


    /**
     * Font assets with their names and asset paths.
     */
    public enum Asset {
        /**
         * The first argument is the lookup name that getFontPath compares against, and the second
         * is the asset path. Names must stay distinct for the lookup to be unambiguous.
         */
        ROBOTO_REGULAR("roboto_regular", "fonts/roboto_regular.ttf"),
        ROBOTO_BOLD("roboto_bold", "fonts/roboto_bold.ttf"),
        ROBOTO_MEDIUM("roboto_medium", "fonts/roboto_medium.ttf"),
        ROBOTO_LIGHT("roboto_light", "fonts/roboto_light.ttf"),
        ROBOTO_ITALIC("roboto_italic", "fonts/roboto_italic.ttf"),
        /**
         * The lookup name and the file name differ here: noto_regular_symbols resolves to
         * fonts/noto_sans_symbols.ttf.
         */
        NOTO_REGULAR_SYMBOLS("noto_regular_symbols", "fonts/noto_sans_symbols.ttf");

        private String name;
        private String path;

        Asset(String name, String path) {
            this.name = name;
            this.path = path;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }
    }
}
