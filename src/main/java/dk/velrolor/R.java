package dk.velrolor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int slide_in_from_left=0x7f050000;
        public static final int slide_in_from_right=0x7f050001;
        public static final int slide_out_to_left=0x7f050002;
        public static final int slide_out_to_right=0x7f050003;
    }
    public static final class attr {
        public static final int font=0x7f010000;
    }
    public static final class drawable {
        public static final int icon=0x7f020080;
        public static final int noimage=0x7f02008b;
        public static final int wheel_bg=0x7f020091;
        public static final int wheel_disabled_bg=0x7f020092;
        public static final int wheel_ind=0x7f020093;
    }
    public static final class id {
        public static final int list_header_title=0x7f0c0062;
    }
    public static final class layout {
        public static final int info_list_header=0x7f04000f;
        public static final int main=0x7f04001c;
    }
    public static final class string {
        public static final int app_name=0x7f070024;
    }
    public static final class styleable {
        /** Attributes that can be used with an IDEditText. */
        public static final int[] dk_velrolor_views_IDEditText = {
            0x7f010000
        };
        /** Offset of the font attribute in the IDEditText array. */
        public static final int dk_velrolor_views_IDEditText_font = 0;
        /** Attributes that can be used with an IDTextView. */
        public static final int[] dk_velrolor_views_IDTextView = {
            0x7f010000
        };
        /** Offset of the font attribute in the IDTextView array. */
        public static final int dk_velrolor_views_IDTextView_font = 0;
    };
}
