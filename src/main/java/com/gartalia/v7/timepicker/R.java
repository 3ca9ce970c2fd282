package com.gartalia.v7.timepicker;

public final class R {
    public static final class attr {
        public static final int numberPickerStyle = 2130771977;
        public static final int internalLayout = 2130771971;
        public static final int internalMaxHeight = 2130771972;
        public static final int internalMaxWidth = 2130771973;
        public static final int internalMinHeight = 2130771974;
        public static final int internalMinWidth = 2130771975;
        public static final int selectionDivider = 2130771978;
        public static final int selectionDividerHeight = 2130771979;
        public static final int selectionDividersDistance = 2130771980;
        public static final int solidColor = 2130771981;
        public static final int virtualButtonPressedDrawable = 2130771984;
    }

    public static final class id {
        public static final int date_pickers = 2131624454;
        public static final int pc_picker_date = 2131624455;
        public static final int pc_picker_hour = 2131624456;
        public static final int pc_picker_minute = 2131624457;
        public static final int pc_numberpicker_input = 2131624458;
    }

    public static final class layout {
        public static final int pc_date_and_time_picker = 2130903241;
        public static final int pc_number_picker_with_selector_wheel = 2130903242;
    }

    public static final class styleable {
        public static final int[] NumberPickerCompat = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771978, 2130771979, 2130771980, 2130771981, 2130771984};
        public static final int NumberPickerCompat_internalLayout = 0;
        public static final int NumberPickerCompat_internalMaxHeight = 1;
        public static final int NumberPickerCompat_internalMaxWidth = 2;
        public static final int NumberPickerCompat_internalMinHeight = 3;
        public static final int NumberPickerCompat_internalMinWidth = 4;
        public static final int NumberPickerCompat_selectionDivider = 5;
        public static final int NumberPickerCompat_selectionDividerHeight = 6;
        public static final int NumberPickerCompat_selectionDividersDistance = 7;
        public static final int NumberPickerCompat_solidColor = 8;
        public static final int NumberPickerCompat_virtualButtonPressedDrawable = 9;
    }
}
