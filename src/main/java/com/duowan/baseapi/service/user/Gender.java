/*
 * Maps the gender enum to and from the stored integer code.
 */
package com.duowan.baseapi.service.user;

import io.objectbox.converter.PropertyConverter;

/**
 * A user's gender, stored as 0 female, 1 male, 2 unknown.
 */
public enum Gender {
    Female(0),
    Male(1),
    Unknown(2);

    public final int code;

    Gender(int code) {
        this.code = code;
    }

    public static class GenderConverter implements PropertyConverter<Gender, Integer> {
        @Override
        public Gender convertToEntityProperty(Integer databaseValue) {
            // A null column, or a code that matches no constant such as 5, comes back as Unknown.
            if (databaseValue != null) {
                for (Gender g : values()) {
                    // Unboxes databaseValue to compare it with each constant's code.
                    if (g.code == databaseValue) {
                        return g;
                    }
                }
            }
            return Unknown;
        }

        @Override
        public Integer convertToDatabaseValue(Gender entityProperty) {
            // A null property is written as Unknown's code, 2.
            return entityProperty == null ? Unknown.code : entityProperty.code;
        }
    }
}
