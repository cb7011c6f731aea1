/*
 * Keeps the game's shared static state and helpers for a MIDP game. It holds the settings flags
 * and mode, a menu and help text table read by index, and integer sine and cosine scaled by 10000,
 * built from one quarter-wave table. It also holds per-level arrays and a single-record save/load
 * through the RMS record store. Every member is static, so all callers read and change the same
 * values.
 */
import javax.microedition.rms.RecordStore;

/**
 * 游戏数据
 */
public final class GameData {
    
    public static byte stepA = 3;
    public static byte stepB = 1;
    public static byte stepC = 37;
    public static byte stepD = 40;
    public static byte stepE = 20;
    
    // 声音开关
    public static boolean soundOn = false;
    
    // 振动开关
    public static boolean vibrateOn = false;
    
    // 模式
    public static byte mode;
    
    // 索引表
    public static final byte[] indexTable = {0, 1, 2, 3, 4, 5
    };
    
    // 文本
    private static final String[] labels = {"新游戏",
        
        "继续游戏",
        
        "排行榜",
        
        "游戏设置",
        
        "帮助说明",
        
        "退出",
        
        "疯狂水族馆",
        
        "游戏说明：\n你曾是一条小鱼，在神秘凶险的深海世界里，"+
        "只有吃掉比自己小的海虫或鱼类，不断长大，才能最终成"+
        "为海中的霸主！你可以拥有多种绚目的攻击方式，你最终"+
        "的目标就是成长为那个无敌的异种大白鲨！\n\n"+
        "游戏规则：\n"+
        "游戏中的主人公有大中小三种状态，每种状态只能吃比自"+
        "己小的海虫或者鱼，以此来补充自己的能量，从而变为更"+
        "大的鱼。比自己状态大的生物只能利用海胆子弹射击（按"+
        "５键吸收海胆子弹，再次按５键发射），个别生物只能躲避"+
        "不能打死。\n\n操作说明：\n２上８下４左６右控制方向"+
        "，用５吸收海胆子弹，再次按５发射\n左软键：确定/返"+
        "回主菜单\n右软键：返回/暂停游戏\n",
        
        "",
        
        "",
        
        "",
        
        "按任意键继续",
        
        "",
        
        "",
        
        "",
        
        "通关",
        
        "返回",
        
        "声音",
        
        "请稍候...",
        
        "确定",
        
        "胜利",
        
        "请输入姓名",
        
        "",
        
        "",
        
        "",
        
        "开",
        
        "关",
        
        "",
        
        ""
    };
    
    /**
     * 文本
     */
    public static final String getLabel(int index) {
        // The index must lie within the labels array, or an ArrayIndexOutOfBoundsException is
        // thrown. Several slots hold empty strings, so a valid index can still return "".
        return labels[index];
    }
    
    /**
     * 函数表
     */
    // sine四分之一的函数表
    private static final short[] sineTable = {    0,  175,  349,  524,  698,  872, 1045, 1219, 1392, 1564,
         1736, 1908, 2079, 2249, 2419, 2588, 2756, 2924, 3090, 3255,
         3420, 3584, 3746, 3907, 4067, 4226, 4384, 4540, 4695, 4848, 5000,
         5150, 5299, 5446, 5592, 5736, 5878, 6018, 6156, 6293, 6428, 6561,
         6691, 6820, 6947, 7071, 7193, 7314, 7431, 7547, 7660, 7771, 7880,
         7986, 8090, 8192, 8290, 8387, 8480, 8572, 8660, 8746, 8829, 8910,
         8988, 9063, 9135, 9205, 9272, 9336, 9397, 9455, 9511, 9563, 9612,
         9659, 9703, 9744, 9781, 9816, 9848, 9877, 9902, 9925, 9945, 9962,
         9976, 9986, 9994, 9998,10000};
    
    /**
     * 取得正弦值(乘以10000),x是角度
     */
    public static final short sin(int x) {
            
        // 大于360°时取余
        if (x > 360) {
            // Only angles above 360 are reduced, so 360 itself reaches the last branch and gives
            // sineTable[0] = 0. Negative angles are not folded, so callers must pass x >= 0.
            x %= 360;
        }
            
        // Each quadrant is mapped onto the 0–90 table by symmetry. For example, 150 gives
        // sineTable[30] = 5000, 210 gives -sineTable[30] = -5000, and 300 gives -sineTable[60] =
        // -8660.
        if (x < 180) {
            if (x < 90) {
                return sineTable[x];
            } else {
                return sineTable[180 - x];
            }
        } else if (x < 270) {
            return (short) -sineTable[x - 180];
            } else {
            return (short) -sineTable[360 - x];
            }
    }
    
    /**
     * 取得余弦值(乘以10000),x是角度
     */
    public static final short cos(int x) {
            
        // 大于360°时取余
        if (x > 360) {
            x %= 360;
            }
            
        // Cosine reuses the sine table with a 90-degree shift. For example, 60 gives sineTable[30]
        // = 5000, 120 gives -sineTable[30] = -5000, 240 gives -sineTable[30] = -5000, and 300
        // gives sineTable[30] = 5000.
        if (x < 180) {
            if (x < 90) {
                return sineTable[90 - x];
            } else {
                return (short) -sineTable[x - 90];
                }
        } else if (x < 270) {
            return (short) -sineTable[270 - x];
            } else {
            return sineTable[x - 270];
            }
    }
    
    /**
     * 关卡数据
     */
    public static final short[][] levelData = {
            
            {0, 0, 1, 59, 2, 0, 0},
            
            {
            0, 0, 1, 0, 2, 0, 0},
            
            {
            0, 0, 1, 0, 2, 0, 0}
            
    };
    
    /**
     * 访问信息存储器
     */
    public static final byte[] accessRecordStore(boolean readType, byte[] data, String recordName) {
        
        // 读取的数据
        byte[] readData = null;
        
        // With readType true, record 1 is returned. With readType false, data is stored as the
        // store's only record. A write with null data skips all store access.
        RecordStore store = null;
        
        // 写入时数据不能为空
        if (!(data == null && !readType)) {
            if (!readType) {
                try {
                    // The store is deleted before every write, so the reopened store is empty and
                    // the write takes the addRecord path as the first record. Any failure here,
                    // such as the store not existing yet, is ignored.
                    RecordStore.deleteRecordStore(recordName);
                } catch (Exception e) {
                }
            }
            try {
                // Passing true creates the store if it is missing. A read from a fresh or empty
                // store therefore finds zero records and returns null.
                store = RecordStore.openRecordStore(recordName, true);
                
                // 判断是否为首次存储数据
                if (store.getNumRecords() == 0) {
                    if (!readType) {
                        
                        // 添加到存储器中
                        store.addRecord(data, 0, data.length);
                    }
                } else if (readType) {
                    
                    // 读取到存在的数据
                    readData = store.getRecord(1);
                } else {
                    
                    // 重新存储数据
                    store.setRecord(1, data, 0, data.length);
                }
            } catch (Exception e) {
            } finally {
                // If opening failed, store is still null here; the resulting exception is caught
                // and ignored, like every other store error in this method.
                try {
                    // 关闭存储器
                    store.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
        // Returns null for every write, for a read of an empty store, and whenever any exception
        // occurred.
        return readData;
    }
    
    /**
     * 关卡布局
     */
    public static byte[][][] getLevelLayout(int level) {
        // Only levels 1 to 3 build a layout; any other value returns null. The three layouts
        // differ only in the first and last values of the second group's triple: 21/15, 22/16 and
        // 23/17.
        byte[][][] layout = null;
        
        switch (level) {
            case 1: {
                
                layout = new byte[][][] {{{20},{-1, 100,-1}}, {{10,}, {21,1,15}
                }};
                break;
            }
            case 2: {
                layout = new byte[][][] {
                        {{20},{-1, 100,-1}},
                        {{10,}, {22,1,16}}};
                      break;
                        }
                   case 3: {
                        layout = new byte[][][] {
                        {{20},{-1, 100,-1}},
                        {{10,}, {23,1,17}
                        }};
                      break;
                        }
                     
            }
            return layout;
        }
        
    }
