package com.huawei.cipher.update;

public final class R {
}
