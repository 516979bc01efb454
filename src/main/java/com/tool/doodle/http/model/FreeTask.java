package com.tool.doodle.http.model;

import java.io.Serializable;

/**
 * A task that earns free membership, with the steps to do it.
 */
public class FreeTask implements Serializable {
    public String title;
    public String reward;
    public String description;
    public String taskSteps;

    public FreeTask(String title, String reward, String description, String taskSteps) {
        this.title = title;
        this.reward = reward;
        this.description = description;
        this.taskSteps = taskSteps;
    }
}
