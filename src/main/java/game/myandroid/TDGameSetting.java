/*
 * Supplies the fixed strings that the service configuration interface reads through its three
 * methods a, b and c.
 */
package game.myandroid;

public class TDGameSetting implements cn.obtarel.mobage.android.config.ServiceConfig
{

    @Override
    public String a()
    {
        return "YOUR_APP_ID";
    }

    @Override
    public String b()
    {
        return "YOUR_APP_SECRET";
    }

    @Override
    public String c()
    {
        return "mobage.cn";
    }
}
