package com.tool.doodlesdk.bean;

public class DoodleFile {
    public String filePath;
    public long fileTime;

    public String getFileName() {
        String suffix;
        suffix = filePath;
        if (suffix.contains("/")) {
            suffix = suffix.substring(suffix.lastIndexOf("/") + 1, suffix.lastIndexOf("."));
            if (suffix.contains("@@")) {
                suffix = suffix.substring(0, suffix.lastIndexOf("@@"));
            }
        }
        new StringBuilder().append("fileName==").append(suffix);
        return suffix;
    }

    /**
     * Returns "" unless the path holds both "/" and "@@", which buildDoodleFilePath treats as a
     * file without a uuid.
     */
    public String getFileUuid() {
        String suffix = "";
        if (filePath.contains("/")) {
            if (filePath.contains("@@")) {
                String substr = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
                suffix = substr.substring(substr.lastIndexOf("@@") + 2);
            }
        }
        new StringBuilder().append("fileuuid==").append(suffix);
        return suffix;
    }

    public String getFullFileName() {
        String suffix;
        suffix = filePath;
        if (suffix.contains("/")) {
            suffix = suffix.substring(suffix.lastIndexOf("/") + 1, suffix.lastIndexOf("."));
        }
        new StringBuilder().append("fullfileName==").append(suffix);
        return suffix;
    }


    @Override
    public String toString() {
        return "DoodleFile{" +
                "filePath='" + filePath + '\'' +
                ", fileTime=" + fileTime +
                '}';
    }
}
