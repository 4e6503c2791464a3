// Replacement for CountdownView's DynamicConfig: the display settings applied by CountdownView.dynamicShow.
package cn.iwgang.countdownview;

import android.graphics.Color;

public class DynamicConfig {
    float timeTextSize = 12;
    float suffixTextSize = 12;
    int timeTextColor = Color.BLACK;
    int suffixTextColor = Color.BLACK;
    boolean showDay;
    boolean showHour = true;
    boolean showMinute = true;
    boolean showSecond = true;
    boolean showMillisecond;
    BackgroundInfo backgroundInfo;

    public static class Builder {
        private final DynamicConfig config = new DynamicConfig();

        public Builder setBackgroundInfo(BackgroundInfo info) {
            config.backgroundInfo = info;
            return this;
        }

        /** In sp, as every size here. */
        public Builder setTimeTextSize(float size) {
            config.timeTextSize = size;
            return this;
        }

        public Builder setTimeTextColor(int color) {
            config.timeTextColor = color;
            return this;
        }

        public Builder setSuffixTextSize(float size) {
            config.suffixTextSize = size;
            return this;
        }

        public Builder setSuffixTextColor(int color) {
            config.suffixTextColor = color;
            return this;
        }

        public Builder setShowDay(boolean show) {
            config.showDay = show;
            return this;
        }

        public Builder setShowHour(boolean show) {
            config.showHour = show;
            return this;
        }

        public Builder setShowMinute(boolean show) {
            config.showMinute = show;
            return this;
        }

        public Builder setShowSecond(boolean show) {
            config.showSecond = show;
            return this;
        }

        public Builder setShowMillisecond(boolean show) {
            config.showMillisecond = show;
            return this;
        }

        public DynamicConfig build() {
            return config;
        }
    }

    /** The box drawn behind each time field; only the colour is shown. */
    public static class BackgroundInfo {
        int color;

        public BackgroundInfo setColor(int color) {
            this.color = color;
            return this;
        }

        public BackgroundInfo setSize(float size) {
            return this;
        }

        public BackgroundInfo setRadius(float radius) {
            return this;
        }

        /**
         * The argument is ignored: the library draws a line across the middle of each time
         * background when this is set, while this stub draws none.
         */
        public BackgroundInfo setShowTimeBgDivisionLine(boolean show) {
            return this;
        }
    }
}
