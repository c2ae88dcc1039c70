package com.sytenia.app.evsadex
