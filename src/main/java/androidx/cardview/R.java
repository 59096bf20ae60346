package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130968715;
        public static final int cardCornerRadius = 2130968716;
        public static final int cardElevation = 2130968717;
        public static final int cardMaxElevation = 2130968719;
        public static final int cardPreventCornerOverlap = 2130968720;
        public static final int cardUseCompatPadding = 2130968721;
        public static final int cardViewStyle = 2130968722;
        public static final int contentPadding = 2130968854;
        public static final int contentPaddingBottom = 2130968855;
        public static final int contentPaddingLeft = 2130968857;
        public static final int contentPaddingRight = 2130968858;
        public static final int contentPaddingTop = 2130968860;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131099719;
        public static final int cardview_light_background = 2131099720;
        public static final int cardview_shadow_end_color = 2131099721;
        public static final int cardview_shadow_start_color = 2131099722;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165310;
        public static final int cardview_default_elevation = 2131165311;
        public static final int cardview_default_radius = 2131165312;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131755040;
        public static final int CardView = 2131755305;
        public static final int CardView_Dark = 2131755306;
        public static final int CardView_Light = 2131755307;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CardView_android_minHeight = 0x00000001;
        public static final int CardView_android_minWidth = 0x00000000;
        public static final int CardView_cardBackgroundColor = 0x00000002;
        public static final int CardView_cardCornerRadius = 0x00000003;
        public static final int CardView_cardElevation = 0x00000004;
        public static final int CardView_cardMaxElevation = 0x00000005;
        public static final int CardView_cardPreventCornerOverlap = 0x00000006;
        public static final int CardView_cardUseCompatPadding = 0x00000007;
        public static final int CardView_contentPadding = 0x00000008;
        public static final int CardView_contentPaddingBottom = 0x00000009;
        public static final int CardView_contentPaddingLeft = 0x0000000a;
        public static final int CardView_contentPaddingRight = 0x0000000b;
        public static final int CardView_contentPaddingTop = 0x0000000c;
        public static final int[] CardView = {
            16843071, 16843072, 2130968715, 2130968716, 2130968717,
            2130968719, 2130968720, 2130968721, 2130968854, 2130968855,
            2130968857, 2130968858, 2130968860
        };

        private styleable() {
        }
    }
}
