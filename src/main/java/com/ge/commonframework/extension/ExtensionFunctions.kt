package com.ge.commonframework.extension
