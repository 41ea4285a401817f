package com.bi.baseapi.service.user;

import io.objectbox.converter.PropertyConverter;

/**
 * Ordinals (Female = 0) differ from the stored codes, so persist only through GenderConverter.
 */
public enum Gender {

    Female,  // 女
    Male,    // 男
    Unknown; // 未定义

    public static class GenderConverter implements PropertyConverter<Gender, Integer> {

        @Override
        public Gender convertToEntityProperty(Integer genderID) {
            Gender g;
            // A database null maps to null, not Unknown.
            if (genderID == null) return null;
            // Stored codes are 1 for Male and 2 for Female. Any other value, including -1, reads
            // back as Unknown.
            switch (genderID) {
                case 1:
                    g = Male;
                    break;
                case 2:
                    g = Female;
                    break;
                default:
                   g = Unknown;
            }
            return g;
        }

        @Override
        public Integer convertToDatabaseValue(Gender gender) {
            // A null gender is stored as null. Unknown is written as -1.
            if (gender == null) return null;
            switch (gender) {
                case Male:
                    return 1;
                case Female:
                    return 2;
                default:
                    return -1;
            }
        }
    }
}
