package io.lanrara.framework.admin.datatables.service;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.Field;

public class DataTablesUtil {
    /**
     * 리스트 그리드의 헤더 필드로 datatables 컬럼 정의 문자열을 만든다.
     */
    public static String getHeaderFields(ListGrid listGrid) {
        if (listGrid == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        int index = 0;
        int length = listGrid.getHeaderFields().size();

        for (Field field: listGrid.getHeaderFields()) {
            sb.append("{");

            sb.append("index : "); // 고유 key
            sb.append(index);

            sb.append(", data : ");
            // data must equal the friendly name, because DataTablesDTO keys the row cells by it.
            sb.append("'" + field.getFriendlyName() + "' ");

            sb.append(", name : ");
            sb.append("'" + field.getName() + "' ");

            // 조회수 같은 일련번호 columnProperty는 sort false 적용하도록 이름 규칙
            boolean sort = !StringUtils.contains(field.getName(), "---");
            // 리스트그리드의 가능한 소트 여부가 true이면, field 속성에 따라서 sort 가능하도록 한다.
            if (sort && listGrid.getCanFilterAndSort()) {
                sort =  !field.getSortDisabled();
            } else {
                sort = false;
            }

            sb.append(", orderable : ");
            sb.append(sort);

            sb.append("}");

            // Leaves no trailing comma after the last column.
            if (index != length - 1) {
                sb.append(",");
            }

            index++;
        }

        return sb.toString();
    }
}
