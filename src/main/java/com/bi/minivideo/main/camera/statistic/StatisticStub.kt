package com.bi.minivideo.main.camera.statistic
