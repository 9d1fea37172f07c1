package com.zalrelin.manager.api;

/**
 * A data module a feature's consent covers.
 */
public class ModuleBuilder {
    public final String featureId;
    public final String moduleId;

    public ModuleBuilder(String featureId, String moduleId) {
        this.featureId = featureId;
        this.moduleId = moduleId;
    }
}
