/*
 * Collects the three parts of a FieldDefinition through chained setters that each return the
 * builder, then passes them to its package-private constructor in build; a part never set stays
 * null.
 */
package com.dralatec.traceback;

/**
 * Builds a {@link FieldDefinition}.
 */
public class FieldDefinitionBuilder {

    private Class typeToFind;
    private String sourcePath;
    private String destinationPath;

    public FieldDefinitionBuilder setTypeToFind(Class typeToFind) {
        this.typeToFind = typeToFind;
        return this;
    }

    public FieldDefinitionBuilder setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        return this;
    }

    public FieldDefinitionBuilder setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
        return this;
    }

    public FieldDefinition build() {
        return new FieldDefinition(typeToFind, sourcePath, destinationPath);
    }
}
