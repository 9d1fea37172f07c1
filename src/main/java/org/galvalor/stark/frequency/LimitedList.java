package org.galvalor.stark.frequency;

import java.util.ArrayList;

/**
 * This is a Simple limited size List class.
 * Will drop data that added first.
 * check Limit:
 * LimitedList<String> list = new LimitedList<String>(maxSize); list.add("aaa");
 *
 */
public class LimitedList<E> extends ArrayList<E> {
    private int maxSize;

    public LimitedList(int maxSize){
        super();
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E e) {
        //当列表存满时,移除最开始添加的数据
        if (size() == maxSize) remove(0);
        return super.add(e);
    }

    /**
     * 格式化字符串显示
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Null elements are skipped, except the last one, which throws a NullPointerException.
        for (int i=0; i < size() -1; i++) {
            if (get(i) != null) {
                sb.append(get(i).toString()).append(", ");
            }
        }

        if (size() > 0) {
            sb.append(get(size() - 1).toString());
        }

        return sb.toString();
    }
}
