package com.teldavex.common.api.response;

import java.util.List;

/**
 * Text recognition result: the recognized lines in reading order.
 */
public class TextInfo {
    private List<LinesDTO> lines;

    public List<LinesDTO> getLines() {
        return lines;
    }

    public static class LinesDTO {
        private String text;

        public String getText() {
            return text;
        }
    }
}
