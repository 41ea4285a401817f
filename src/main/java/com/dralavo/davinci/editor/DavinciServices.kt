/*
 * Holds the current DavinciOption and, from the classes it names, creates shared instances of
 * segment, statistic, dialog factory, image picker and service through their no-argument
 * constructors. Each getter returns the cached instance when there is one, and otherwise builds it
 * while holding the companion's lock. A getter returns null when no option has been set or the
 * option's class for it is null, so setOption must run before any getter can return an instance. A
 * reflection failure becomes a RuntimeException naming the class, and the caught exception is not
 * attached as its cause.
 */
package com.dralavo.davinci.editor

import com.dralavo.davinci.DavinciOption
import com.dralavo.davinci.DialogFactory
import com.dralavo.davinci.ISegment
import com.dralavo.davinci.IStatistic
import com.dralavo.davinci.ImagePicker
import com.dralavo.davinci.editor.module.api.DavinciService
import kotlin.jvm.JvmStatic

class DavinciServices {

    companion object {

        /**
         * Volatile lets getSegment read this field without the lock and still see an instance
         * stored inside the synchronized block.
         */
        @Volatile
        private var segment: ISegment? = null

        private var statistic: IStatistic? = null

        private var dialogFactory: DialogFactory? = null

        private var imagePicker: ImagePicker? = null

        private var option: DavinciOption? = null

        private var service: DavinciService? = null

        @JvmStatic
        fun getOption(): DavinciOption? {
            return option
        }

        @JvmStatic
        fun setOption(option: DavinciOption) {
            synchronized(this) {
                this.option = option
                // Only segment is cleared; the other cached instances keep coming from the option
                // that was current when they were first built.
                segment = null //新的配置设置之后，原型控制器需重新拿一次。
            }
        }

        @JvmStatic
        fun getSegment(): ISegment? {
            // Fast path without the lock; the second check inside the lock stops a caller that
            // waited on the lock from replacing an instance another thread just created.
            segment?.let { return it }
            synchronized(this) {
                segment?.let { return it }
                getOption()?.let {
                    try {
                        // A null segmentClass leaves segment null, so the method returns null and
                        // tries again on the next call.
                        segment = (it.segmentClass?.newInstance() as ISegment?)
                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from ${it.segmentClass} failed!")
                    }
                }
            }
            return segment
        }

        @JvmStatic
        fun getStatistic(): IStatistic? {
            statistic?.let { return it }
            synchronized(this) {
                // This getter has no second check inside the lock, so every caller that saw null
                // before locking creates and stores its own instance, and the last one stored is
                // kept.
                getOption()?.let {
                    try {
                        statistic = it.statisticClass?.newInstance() as IStatistic?

                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from ${it.statisticClass} failed!")
                    }
                }
            }
            return statistic
        }

        @JvmStatic
        fun getDialogFactory(): DialogFactory? {
            dialogFactory?.let { return dialogFactory }
            synchronized(this) {
                getOption()?.let {
                    try {
                        // dialogFactory is read here without a null check and its instance is cast
                        // as non-null.
                        dialogFactory = it.dialogFactory.newInstance() as DialogFactory
                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from ${it.dialogFactory} failed!")
                    }
                }
            }
            return dialogFactory
        }


        @JvmStatic
        fun getImagePicker(): ImagePicker? {
            imagePicker?.let { return imagePicker }
            synchronized(this) {
                getOption()?.let {
                    try {
                        // A null imagePicker class leaves the field null, so the getter returns
                        // null.
                        imagePicker = it.imagePicker?.newInstance() as ImagePicker?
                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from ${it.imagePicker} failed!")
                    }
                }
            }
            return imagePicker
        }

        @JvmStatic
        fun getService(): DavinciService? {
            service?.let { return service }
            synchronized(this) {
                getOption()?.let {
                    try {
                        // Like dialogFactory, davinciService is read without a null check.
                        service = it.davinciService.newInstance() as DavinciService
                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from ${it.davinciService} failed!")
                    }
                }
            }

            return service
        }

    }
}
