package com.bi.minivideo.ofdebug
