// Stand-in for the com.zalsaza media SDK (not served): the skills (face, gesture...) an effect needs, as a bit mask.
package com.zalsaza.gpuimagefilter.utils;

public interface QueryRequireSkillListener {
    void requireSkillCallback(int skill);
}
