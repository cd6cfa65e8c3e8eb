package com.valmero.interfaces;

import android.os.Bundle;

/**
 * 传递数据
 * 传送  上架数量 下架数量
 *
 */
public interface ExchangeData
{
    public void exchageData(Bundle bundle);
}
