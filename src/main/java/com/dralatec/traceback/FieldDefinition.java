package com.dralatec.traceback;

/**
 * Describes a field without its name: the type of its value, the package path of the class that
 * declares it (the source) and the package path of its type (the destination). Unset parts match any field.
 */
public class FieldDefinition {

    private final Class typeToFind;
    private final String sourcePath;
    private final String destinationPath;

    FieldDefinition(Class typeToFind, String sourcePath, String destinationPath) {
        this.typeToFind = typeToFind;
        this.sourcePath = sourcePath;
        this.destinationPath = destinationPath;
    }

    public Class getTypeToFind() {
        return typeToFind;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getDestinationPath() {
        return destinationPath;
    }
}
