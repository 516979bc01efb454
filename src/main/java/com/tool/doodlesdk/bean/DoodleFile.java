/*
 * Points to a saved doodle by its path and recovers names from it: a file named name@@uuid.ext
 * yields name, uuid and name@@uuid.
 */
package com.tool.doodlesdk.bean;

public class DoodleFile {
    public String filePath;
    public long fileTime;

    public String getFileName() {
        String fileName = filePath;
        if (fileName.contains("/")) {
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
            if (fileName.contains("@@")) {
                fileName = fileName.substring(0, fileName.lastIndexOf("@@"));
            }
        }
        return fileName;
    }

    public String getFileUuid() {
        String uuid = "";
        if (filePath.contains("/")) {
            if (filePath.contains("@@")) {
                String fullFileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
                uuid = fullFileName.substring(fullFileName.lastIndexOf("@@") + 2);
            }
        }
        return uuid;
    }

    public String getFullFileName() {
        String fullFileName = filePath;
        if (fullFileName.contains("/")) {
            fullFileName = fullFileName.substring(fullFileName.lastIndexOf("/") + 1, fullFileName.lastIndexOf("."));
        }
        return fullFileName;
    }


    @Override
    public String toString() {
        return "DoodleFile{" +
                "filePath='" + filePath + '\'' +
                ", fileTime=" + fileTime +
                '}';
    }
}
