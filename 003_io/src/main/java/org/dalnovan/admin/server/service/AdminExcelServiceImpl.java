package org.dalnovan.admin.server.service;

import io.lanrara.common.chat.service.ChatRoomService;
import io.lanrara.common.chat.service.dto.ChatInputForm;
import io.lanrara.common.presentation.client.MaskingType;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.domain.ProductSegmentProductXref;
import io.lanrara.core.catalog.service.ProductSegmentService;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.domain.CustomerSegmentCustomerXref;
import io.lanrara.crm.segment.service.CustomerSegmentService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.common.util.TransactionUtils;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryProductXref;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.web.multipart.MultipartFile;

/**
 * 주의 : 엑셀 관련은 rowIndex에 따라 상태가 달라짐
 * > 0 header, 1 desc, 2 actual data
 * 추가적으로 Row는 Zero 기반입니다.
 */
@Service("rcmAdminExcelService")
public class AdminExcelServiceImpl implements AdminExcelService {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "rcmProductSegmentService")
    protected ProductSegmentService productSegmentService;

    @Resource(name = "rcmCustomerSegmentService")
    protected CustomerSegmentService customerSegmentService;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmAdminChatRoomService")
    protected ChatRoomService chatRoomService;

    @Resource(name = "blAdminSecurityRemoteService")
    protected SecurityVerifier adminRemoteSecurityService;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    /*
     * CategoryProductXref Excel에 들어갈 header list.
     * 실제 Label을 나타내는 속성들은 두번째 줄의 개별 Cell에 각각 BLCMessage로 작성되어집니다.
     * key는 실제 엑셀 업로드시 이 값으로 Map에 입력됩니다. sequence는 위의 순서대로 Index가 부여됩니다.
     * body : category에 소속된 Product 목록입니다.
     *
     * MODE 값은 [추가:A or a, 삭제:D or d, 없음:N or n] 중 하나를 사용하며 대소문자는 구분하지 않습니다.
     * MODE 값에 따라서 업로드 로직이 변동됩니다.
     */
    protected static Map<String, String> CATEGORY_PRODUCT_HEADER_FIELD_MAP = Collections.unmodifiableMap(new LinkedHashMap<String, String>() {
        // The double-brace initializer creates an anonymous subclass of a serializable map, hence
        // the serialVersionUID.
        private static final long serialVersionUID = 1L;
        {
            // The LinkedHashMap keeps insertion order, which fixes the column order. The body
            // writer and the upload keys must follow this same order: MODE, MODEL, NAME,
            // DISPLAY_ORDER.
            put("MODE", "추가:A or a, 삭제:D or d, 없음:N or n");
            put("MODEL", "ProductImpl_Product_Model");
            put("NAME", "SkuImpl_Sku_Name");
            put("DISPLAY_ORDER", "CategoryProductXrefImpl_displayOrder");
        }
    });

    /**
     * The workbook is filled in place on the executor thread and handed back through the future.
     * Read it only after the future completes.
     */
    @Override
    @Async("blThreadPoolExcelTaskExecutor")
    public ListenableFuture<Workbook> asyncDownloadCategoryProductExcel(Workbook wb, Long categoryId, String sectionKey){
        wb = downloadCategoryProductExcel(wb, categoryId, sectionKey);
        return new AsyncResult<>(wb);
    }

    /**
     * 다운로드 하고자하는 Excel Template을 기반으로 Workbook을 작성하는 실제 로직이 구성되는 부분입니다.
     * CategoryProductXref 테이블의 데이터를 조회하고, Excel Row 및 Cell 정보들을 구성합니다.
     *
     * @param wb : Excel Workbook : 조회되는 Sheet 목록에 대한 데이터가 들어있는 상태입니다.
     * @param categoryId : Category의 id가 들어옵니다. xref에 대한 조회를 할때 사용합니다.
     * @param sectionKey : i18n 기반의 다운로드명, 업로드시 formData에 들어가는 근거명, 결과 리포트 파일명에 포함시킬 값
     * @return Workbook : 작성된 Excel Workbook 객체를 반환
     */
    protected Workbook downloadCategoryProductExcel(Workbook wb, Long categoryId, String sectionKey){
        // Cell styles belong to the workbook that created them, so the style map is rebuilt for
        // each workbook.
        Map<String, CellStyle> styles = createStyles(wb);
        // sectionKey는 Excel Sheet name으로 사용
        Sheet productSheet = wb.createSheet(sectionKey);

        // product에 대한 header 값 세팅
        generateCategoryProductHeaderField(styles, productSheet);

        // product에 대한 데이터 부분에 대한 Row/Cell 정보 세팅
        generateCategoryProductBody(styles, productSheet, categoryId);
        return wb;
    }

    /**
     * product sheet의 header 부분에 대한 Row/Cell을 생성합니다.
     *
     * @param styles : excel 스타일 Map
     * @param productSheet : Category에 소속된 Product에 대한 정보가 들어갈 sheet
     * @return Sheet : 실제 Excel sheet
     */
    protected Sheet generateCategoryProductHeaderField(Map<String, CellStyle> styles, Sheet productSheet) {
        // Row 0 holds the keys the upload reads by, and row 1 holds the translated labels. Body
        // rows start at 2.
        Row productRow = productSheet.createRow(0);
        CellStyle headerStyle = styles.get("header");

        Map<String, String> productHeaderFieldMap = getCategoryProductHeaderFieldMap();

        int headerInt = 0;

        // product 머릿글자 출력
        for (Entry<String, String> headerValue : productHeaderFieldMap.entrySet()) {
            Cell productCell = productRow.createCell(headerInt);
            productCell.setCellStyle(headerStyle);
            productCell.setCellValue(headerValue.getKey());
            headerInt ++;
        }

        // Non-blank values are resolved as message keys before being written. Blank values are
        // written as they are.
        productRow = productSheet.createRow(1);
        int fieldInt = 0;

        // product 두번째줄 출력
        for (Entry<String, String> headerValue : productHeaderFieldMap.entrySet()) {
            String fieldValue = headerValue.getValue();
            if (StringUtils.isNotBlank(fieldValue)) {
                // 메시지 키로 실제 label 값 조회
                fieldValue = BLCMessageUtils.getMessage(fieldValue);
            }
            Cell productCell = productRow.createCell(fieldInt);
            productCell.setCellStyle(headerStyle);
            productCell.setCellValue(fieldValue);
            fieldInt ++;
        }
        return productSheet;
    }

    /**
     * productSheet의 body부분에 대한 Row/Cell을 생성합니다.
     *
     * @param styles
     * @param productSheet
     * @param categoryId
     * @return Sheet : 실제 Excel sheet
     */
    protected Sheet generateCategoryProductBody(Map<String, CellStyle> styles, Sheet productSheet, Long categoryId) {
        // Zero-based row 2 is Excel row 3, which matches the bodyIndex of 3 used when uploading.
        int productSheetRow = 2;
        List<CategoryProductXref> xrefs = catalogService.getAllProductXrefs(categoryId);

        // A null xref list yields a sheet with header rows only.
        for ( CategoryProductXref xref : CollectionUtils.emptyIfNull(xrefs)) {
            Row productRow = productSheet.createRow(productSheetRow);
            int productRowCell = 0;

            // MODE 값
            // default : N or n
            // 생략 가능
            String mode = "N";
            // Every exported row is marked N, so re-uploading an unchanged file changes nothing.
            Cell productCell = productRow.createCell(productRowCell);
            productCell.setCellValue(mode);
            productRowCell++;

            // MODEL 값
            String model = xref.getProduct().getDefaultSku().getModel();
            // The MODEL column is the key the upload uses to find the SKU. A blank model is
            // written as an empty cell.
            productCell = productRow.createCell(productRowCell);
            productCell.setCellValue(StringUtils.isNotBlank(model) ? model : "");
            productRowCell++;

            // NAME 값
            String name = xref.getProduct().getDefaultSku().getName();
            productCell = productRow.createCell(productRowCell);
            productCell.setCellValue(StringUtils.isNotBlank(name) ? name : "");
            productRowCell++;

            // displayOrder
            BigDecimal displayOrder = xref.getDisplayOrder();
            productCell = productRow.createCell(productRowCell);
            // The value is written as text via toString, for example 100 becomes "100". The upload
            // parses it back with new BigDecimal.
            productCell.setCellValue(displayOrder != null ? displayOrder.toString() : "");
            productRowCell++;

            productSheetRow++;
        }

        return productSheet;
    }

    /**
     * Excel 스타일을 지정합니다.
     *
     * @param wb
     * @return Map<String, CellStyle> : Excel Template 상의 셀 스타일 정보를 가지고 있는 Map을 반환
     */
    protected Map<String, CellStyle> createStyles(Workbook wb){
        Map<String, CellStyle> styles = new HashMap<>();
        DataFormat fmt = wb.createDataFormat();

        /** 통화형식 설정 */
        CellStyle currencyStyle = wb.createCellStyle();
        currencyStyle.setAlignment(HorizontalAlignment.RIGHT);
        // This shows thousands separators and no decimals. For example, 1234567.8 displays as
        // 1,234,568.
        currencyStyle.setDataFormat(fmt.getFormat("#,##0"));
        styles.put("currency", currencyStyle);

        return styles;
    }

    /**
     * 조회된 Field 리스트를 반환합니다.
     *
     * @return Map<String, String> : 조회한 Field의 목록
     */
    public Map<String, String> getCategoryProductHeaderFieldMap() {
        // This returns the shared unmodifiable map. Calling put on it throws
        // UnsupportedOperationException.
        return CATEGORY_PRODUCT_HEADER_FIELD_MAP;
    }

    /**
     * uploaded file을 기반으로 Xref에 정보를 추가/삭제 합니다.
     *
     * 1. 파라미터에 들어있는 MultipartFile 객체와 조회조건 정보를 가져옵니다.
     * 2. 각 row의 mode와 model 값을 확인합니다.
     * 3. row가 추가/삭제에 대한 처리를 합니다.
     * 4. 결과 메시지를 관리자에게 전송하고 결과를 리턴합니다.
     *
     * @param productFile MultipartFile : 실제 Excel 데이터가 있는 업로드 파일
     * @param parameters 업로드시 전달 해야할 조회조건, 타겟 근거 정보
     * @param sectionKey : i18n 기반의 다운로드명, 업로드시 formData에 들어가는 근거명, 결과 리포트 파일명에 포함시킬 값
     * @param adminUser 업로드를 수행한 관리자
     * @return
     */
    @Override
    @Async("blThreadPoolExcelTaskExecutor")
    public ListenableFuture<ExcelUploadResultDTO> asyncUploadCategoryProductExcel(MultipartFile productFile, Map<String, Object> parameters, String sectionKey, AdminUser adminUser) {
        // Row and file failures are caught into the result, so the future normally completes with
        // a result rather than an exception.
        ExcelUploadResultDTO result = uploadCategoryProductExcel(productFile, parameters, sectionKey, adminUser);
        return new AsyncResult<ExcelUploadResultDTO>(result);
    }

    protected ExcelUploadResultDTO uploadCategoryProductExcel(MultipartFile productFile, Map<String, Object> parameters, String sectionKey, AdminUser adminUser) {
        ExcelUploadResultDTO result = new ExcelUploadResultDTO();
        // These are declared outside the try so the finally block can release whatever was
        // actually opened before a failure.
        File file = null;
        InputStream targetFile = null;
        OPCPackage opcPackage = null;
        try {
            // MultiPartFile을 Workbook으로 파싱
            file = File.createTempFile("excel-upload", ".xlsx");
            productFile.transferTo(file);
            targetFile = new FileInputStream(file);
            // This throws InvalidFormatException when the upload is not an OOXML package, for
            // example a legacy .xls file.
            opcPackage = OPCPackage.open(targetFile);
            Workbook workbook = new XSSFWorkbook(opcPackage);

            // 파라미터에서 정보 가져옴
            String sheetName = sectionKey;
            // The first data row is zero-based row 2, which is row 3 in Excel's numbering.
            // bodyIndex starts at 3 and advances once per body row, so row errors name the row
            // number the admin sees in Excel.
            int bodyIndex = 3;
            int successCount = 0;

            RcmWorkbook rcmWorkbook = new RcmWorkbook(workbook, sheetName, bodyIndex);
            // The total count comes from the parsed body before any row is processed, so it
            // includes rows that later fail.
            result.withTotalCount(rcmWorkbook.getSize());

            // 추가/삭제시 사용할 데이터 set
            Long categoryId = (Long) parameters.get("categoryId");
            // The categoryId parameter must arrive as a Long. Any other type fails the cast above,
            // and the whole upload ends in the outer catch with nothing saved.
            Category category = catalogService.findCategoryById(categoryId);
            // The existing mappings form the base list. New rows are appended to it and it is set
            // back on the category, so mappings not named in the file are kept.
            List<CategoryProductXref> xrefs = catalogService.getAllProductXrefs(categoryId);

            // This is a set, so a model listed several times with D is passed to the removal only
            // once.
            Set<Long> pidByDeleteMode = new HashSet<>();

            // body에 해당하는 크기만큼 iterator
            for (Map<String, String> row : rcmWorkbook.getBody()) {
                // mode, model, displayOrder
                String mode = row.get("MODE");
                String model = row.get("MODEL");
                String displayOrder = row.get("DISPLAY_ORDER");

                // A bad row becomes a row error and the loop continues, for example a non-numeric
                // DISPLAY_ORDER. Nothing is persisted until after the loop, so row errors never
                // stop the other rows from being added.
                try {
                    // mode, model에 대한 mandatory 체크
                    if (StringUtils.isNotBlank(mode) && StringUtils.isNotBlank(model)) {
                        // mode 값 대문자로 변환
                        String upperCaseMode = StringUtils.upperCase(mode);

                        // The model lookup happens before the mode is checked, so even an N row
                        // must name a model that resolves. Otherwise that row is reported as an
                        // error.
                        Sku sku = catalogService.findSkuByModel(model);
                        Product product = sku.getDefaultProduct();

                        if (product != null) {
                            if (StringUtils.equals(upperCaseMode, "A")) {
                                CategoryProductXref newXref = catalogService.createCategoryProductXref();
                                newXref.setCategory(category);
                                newXref.setProduct(product);
                                // A blank DISPLAY_ORDER defaults to 100. A non-numeric value
                                // throws NumberFormatException, which the row catch turns into a
                                // row error.
                                newXref.setDisplayOrder(StringUtils.isNotBlank(displayOrder) ? new BigDecimal(displayOrder) : new BigDecimal(100));

                                // 이미 매핑된 제품인지 확인
                                if (!xrefs.contains(newXref)) {
                                    // The duplicate check uses the xref type's equals. It
                                    // therefore covers both the mappings already stored and A rows
                                    // met earlier in the same file.
                                    xrefs.add(newXref);
                                    successCount++;
                                } else {
                                    // 이미 매핑된 상품입니다.
                                    result.addError(sheetName, bodyIndex, "Product is already mapped", model);
                                }
                            } else if (StringUtils.equals(upperCaseMode, "D")) {
                                // Only the product id is recorded here. The actual removal is
                                // deferred until after the additions are saved.
                                pidByDeleteMode.add(product.getId());
                                successCount++;
                            } else if (StringUtils.equals(upperCaseMode, "N")) {
                                // 없음 모드는 변경하지 않습니다.
                            } else {
                                // mode 값이 'A' 또는 'D' 여야 합니다.
                                result.addError(sheetName, bodyIndex, "Mode must be selected in 'A' or 'D'", model);
                            }
                        } else {
                            // 일치하는 제품이 없습니다.
                            result.addError(sheetName, bodyIndex, "Product is not founded", model);
                        }
                    } else {
                        // 적어도 'mode'와 'model'이라는 헤더 항목이 필요합니다.
                        result.addError(sheetName, bodyIndex, "There must be both mode and model ", model);
                    }
                } catch (Exception e) {
                    // A row error carries the exception message together with the model, so the
                    // admin can find the row.
                    result.addError(sheetName, bodyIndex, e.getMessage(), model);
                }

                // This advances on every row, including N rows and rows with errors, so the
                // numbering stays aligned with the sheet.
                bodyIndex++;
            }

            // 해당 category 값에 add를 수행합니다.
            category.setAllProductXrefs(xrefs);
            // All additions are written in this single save. If it throws, the outer catch reports
            // one file-level error, and the deletions below are skipped.
            catalogService.saveCategory(category);

            // 삭제모드로 들어온 데이터에 대해서 삭제를 수행 합니다.
            if (CollectionUtils.isNotEmpty(pidByDeleteMode)) {
                // Deletions run after the save of the additions. If the same model appears with
                // both A and D in one file, the D is applied last.
                catalogService.removeCategoryProducts(categoryId, new ArrayList<>(pidByDeleteMode));
            }

        } catch (IOException e) {
            e.printStackTrace();
            // File-level failures are recorded with row 0 and empty raw data. This separates them
            // from row errors, which start at 3.
            result.addError(sectionKey, 0, e.getMessage(), "");
        } catch (InvalidFormatException e) {
            e.printStackTrace();
            result.addError(sectionKey, 0, e.getMessage(), "");
        } catch (Exception e) {
            e.printStackTrace();
            result.addError(sectionKey, 0, e.getMessage(), "");
        } finally {
            // This runs on success and on failure. Resources are released before the result
            // message is sent, so the temp file is removed even if sending the message throws.
            closeUploadResources(file, targetFile, opcPackage);
            // upload log를 저장합니다.
            saveUploadExcelMessage(result, adminUser, sectionKey);
        }

        return result;
    }

    @Override
    @Async("blThreadPoolExcelTaskExecutor")
    public ListenableFuture<Workbook> asyncDownloadSegmentProductExcel(Workbook wb, Long productSegmentId, String sectionKey){
        wb = downloadSegmentProductExcel(wb, productSegmentId, sectionKey);
        return new AsyncResult<>(wb);
    }

    /**
     * 다운로드 하고자하는 Excel Template을 기반으로 Workbook을 작성하는 실제 로직이 구성되는 부분입니다.
     * ProductSegmentProductXref 테이블의 데이터를 조회하고, Excel Row 및 Cell 정보들을 구성합니다.
     *
     * @param wb : Excel Workbook : 조회되는 Sheet 목록에 대한 데이터가 들어있는 상태입니다.
     * @param productSegmentId : ProductSegment의 id가 들어옵니다. xref에 대한 조회를 할때 사용합니다.
     * @param sectionKey : i18n 기반의 다운로드명, 업로드시 formData에 들어가는 근거명, 결과 리포트 파일명에 포함시킬 값
     * @return Workbook : 작성된 Excel Workbook 객체를 반환
     */
    protected Workbook downloadSegmentProductExcel(Workbook wb, Long productSegmentId, String sectionKey){

        Map<String, CellStyle> styles = createStyles(wb);
        // sectionKey는 Excel Sheet name으로 사용
        Sheet productSheet = wb.createSheet(sectionKey);

        // product에 대한 header 값 세팅
        generateSegmentProductHeaderField(styles, productSheet);

        // product에 대한 데이터 부분에 대한 Row/Cell 정보 세팅
        generateSegmentProductBody(styles, productSheet, productSegmentId);

        return wb;
    }

    /**
     * product sheet의 header 부분에 대한 Row/Cell을 생성합니다.
     *
     * @param styles : excel 스타일 Map
     * @param productSheet : ProductSegment에 소속된 Product에 대한 정보가 들어갈 sheet
     * @return Sheet : 실제 Excel sheet
     */
    protected Sheet generateSegmentProductHeaderField(Map<String, CellStyle> styles, Sheet productSheet) {
        Row productRow = productSheet.createRow(0);
        CellStyle headerStyle = styles.get("header");

        Map<String, String> productHeaderFieldMap = getSegmentProductHeaderFieldMap();

        int headerInt = 0;

        // product 머릿글자 출력
        for (Entry<String, String> headerValue : productHeaderFieldMap.entrySet()) {
            Cell productCell = productRow.createCell(headerInt);
            productCell.setCellStyle(headerStyle);
            productCell.setCellValue(headerValue.getKey());
            headerInt ++;
        }

        productRow = productSheet.createRow(1);
        int fieldInt = 0;

        // product 두번째줄 출력
        for (Entry<String, String> headerValue : productHeaderFieldMap.entrySet()) {
            String fieldValue = headerValue.getValue();
            if (StringUtils.isNotBlank(fieldValue)) {
                // 메시지 키로 실제 label 값 조회
                fieldValue = BLCMessageUtils.getMessage(fieldValue);
            }
            Cell productCell = productRow.createCell(fieldInt);
            productCell.setCellStyle(headerStyle);
            productCell.setCellValue(fieldValue);
            fieldInt ++;
        }
        return productSheet;
    }

    /**
     * productSegmentSheet의 body부분에 대한 Row/Cell을 생성합니다.
     *
     * @param styles
     * @param productSheet
     * @param productSegmentId
     * @return Sheet : 실제 Excel sheet
     */
    protected Sheet generateSegmentProductBody(Map<String, CellStyle> styles, Sheet productSheet, Long productSegmentId) {
        int productSheetRow = 2;
        List<ProductSegmentProductXref> xrefs = productSegmentService.getProductSegmentProductXrefs(productSegmentId);

        // 개별 Cell을 구성하는 부분입니다.
        for(ProductSegmentProductXref xref : CollectionUtils.emptyIfNull(xrefs)) {
            Row productRow = productSheet.createRow(productSheetRow);
            int productRowCell = 0;

            // MODE 값
            // default : N or n
            // 생략 가능
            String mode = "N";
            Cell productCell = productRow.createCell(productRowCell);
            productCell.setCellValue(mode);
            productRowCell++;

            // MODEL 값
            String model = xref.getProduct().getDefaultSku().getModel();
            productCell = productRow.createCell(productRowCell);
            productCell.setCellValue(StringUtils.isNotBlank(model) ? model : "");
            productRowCell++;

            // NAME 값
            String name = xref.getProduct().getDefaultSku().getName();
            productCell = productRow.createCell(productRowCell);
            productCell.setCellValue(StringUtils.isNotBlank(name) ? name : "");
            productRowCell++;

            // displayOrder
            BigDecimal displayOrder = xref.getPriority();
            productCell = productRow.createCell(productRowCell);
            // The segment priority is exported under the DISPLAY_ORDER column, which the segment
            // upload reads back into priority.
            productCell.setCellValue(displayOrder != null ? displayOrder.toString() : "");
            productRowCell++;

            productSheetRow++;


        }

        return productSheet;
    }

    /**
     * uploaded file을 기반으로 Xref에 정보를 추가/삭제 합니다.
     *
     * 1. 파라미터에 들어있는 MultipartFile 객체와 조회조건 정보를 가져옵니다.
     * 2. 각 row의 mode와 model 값을 확인합니다.
     * 3. row가 추가/삭제에 대한 처리를 합니다.
     * 4. 결과 메시지를 관리자에게 전송하고 결과를 리턴합니다.
     *
     * @param productFile MultipartFile : 실제 Excel 데이터가 있는 업로드 파일
     * @param parameters 업로드시 전달 해야할 조회조건, 타겟 근거 정보
     * @param sectionKey : i18n 기반의 다운로드명, 업로드시 formData에 들어가는 근거명, 결과 리포트 파일명에 포함시킬 값
     * @param adminUser 업로드를 수행한 관리자
     * @return
     */
    @Override
    @Async("blThreadPoolExcelTaskExecutor")
    public ListenableFuture<ExcelUploadResultDTO> asyncUploadSegmentProductExcel(MultipartFile productFile, Map<String, Object> parameters, String sectionKey, AdminUser adminUser) {
        ExcelUploadResultDTO result = uploadSegmentProductExcel(productFile, parameters, sectionKey, adminUser);
        return new AsyncResult<ExcelUploadResultDTO>(result);
    }

    protected ExcelUploadResultDTO uploadSegmentProductExcel(MultipartFile productFile, Map<String, Object> parameters, String sectionKey, AdminUser adminUser) {
        ExcelUploadResultDTO result = new ExcelUploadResultDTO();
        File file = null;
        InputStream targetFile = null;
        OPCPackage opcPackage = null;
        try {
            // MultiPartFile을 Workbook으로 파싱
            file = File.createTempFile("excel-upload", ".xlsx");
            productFile.transferTo(file);
            targetFile = new FileInputStream(file);
            opcPackage = OPCPackage.open(targetFile);
            Workbook workbook = new XSSFWorkbook(opcPackage);

            // 파라미터에서 정보 가져옴
            String sheetName = sectionKey;
            int bodyIndex = 3;

            RcmWorkbook rcmWorkbook = new RcmWorkbook(workbook, sheetName, bodyIndex);
            result.withTotalCount(rcmWorkbook.getSize());

            // 추가/삭제시 사용할 데이터 set
            Long productSegmentId = (Long) parameters.get("productSegmentId");
            ProductSegment productSegment = productSegmentService.findProductSegmentById(productSegmentId);
            List<ProductSegmentProductXref> xrefs = productSegmentService.getProductSegmentProductXrefs(productSegmentId);

            Set<Long> pidByDeleteMode = new HashSet<>();

            // body에 해당하는 크기만큼 iterator
            for (Map<String, String> row : rcmWorkbook.getBody()) {
                // mode, model, displayOrder
                String mode = row.get("MODE");
                String model = row.get("MODEL");
                String displayOrder = row.get("DISPLAY_ORDER");

                try {
                    // mode, model에 대한 mandatory 체크
                    if (StringUtils.isNotBlank(mode) && StringUtils.isNotBlank(model)) {
                        // mode 값 대문자로 변환
                        String upperCaseMode = StringUtils.upperCase(mode);

                        Sku sku = catalogService.findSkuByModel(model);
                        Product product = sku.getDefaultProduct();

                        if (product != null) {
                            if (StringUtils.equals(upperCaseMode, "A")) {
                                ProductSegmentProductXref newXref = productSegmentService.createProductSegmentProductXref();
                                newXref.setProduct(product);
                                newXref.setProductSegment(productSegment);
                                // Priority is filled from the DISPLAY_ORDER column and defaults to
                                // 100 when the cell is blank.
                                newXref.setPriority(StringUtils.isNotBlank(displayOrder) ? new BigDecimal(displayOrder) : new BigDecimal(100));

                                // 이미 매핑된 제품인지 확인
                                if (!xrefs.contains(newXref)) {
                                    xrefs.add(newXref);
                                } else {
                                    // 이미 매핑된 상품입니다.
                                    result.addError(sheetName, bodyIndex, "Product is already mapped", model);
                                }
                            } else if (StringUtils.equals(upperCaseMode, "D")) {
                                pidByDeleteMode.add(product.getId());
                            } else if (StringUtils.equals(upperCaseMode, "N")) {
                                // 없음 모드는 변경하지 않습니다.
                            } else {
                                // mode 값이 'A' 또는 'D' 여야 합니다.
                                result.addError(sheetName, bodyIndex, "Mode must be selected in 'A' or 'D'", model);
                            }
                        } else {
                            // 일치하는 제품이 없습니다.
                            result.addError(sheetName, bodyIndex, "Product is not founded", model);
                        }
                    } else {
                        // 적어도 'mode'와 'model'이라는 헤더 항목이 필요합니다.
                        result.addError(sheetName, bodyIndex, "There must be both mode and model ", model);
                    }
                } catch (Exception e) {
                    result.addError(sheetName, bodyIndex, e.getMessage(), model);
                }
                bodyIndex++;
            }

            // 해당 segment 값에 add를 수행합니다.
            productSegment.setProductSegmentProductXrefs(xrefs);
            // This is one save for all additions. If it throws, the outer catch reports a
            // file-level error and the deletions are skipped.
            productSegmentService.save(productSegment);

            // 삭제모드로 들어온 데이터에 대해서 삭제를 수행 합니다.
            if (CollectionUtils.isNotEmpty(pidByDeleteMode)) {
                // Deletions run after the save, so when a model appears with both A and D, the D
                // is applied last.
                productSegmentService.removeProductSegmentProducts(productSegmentId, new ArrayList<>(pidByDeleteMode));
            }

        } catch (IOException e) {
            e.printStackTrace();
            result.addError(sectionKey, 0, e.getMessage(), "");
        } catch (InvalidFormatException e) {
            e.printStackTrace();
            result.addError(sectionKey, 0, e.getMessage(), "");
        } catch (Exception e) {
            e.printStackTrace();
            result.addError(sectionKey, 0, e.getMessage(), "");
        } finally {
            // upload log를 저장합니다.
            closeUploadResources(file, targetFile, opcPackage);
            saveUploadExcelMessage(result, adminUser, sectionKey);
        }
        return result;
    }

    /*
     * ProductSegmentProductXref Excel에 들어갈 header list
     * Label을 나타내는 속성들은 두번째 줄의 개별 Cell에 각각 BLCMessage로 작성되어집니다.
     * key는 실제 엑셀 업로드시 이 값으로 Map에 입력됩니다. sequence는 위의 순서대로 Index가 부여됩니다.
     * body : productSegment에 소속된 Product 목록입니다.
     *
     * MODE 값은 [추가:A or a, 삭제:D or d, 없음:N or n] 중 하나를 사용하며 대소문자는 구분하지 않습니다.
     * MODE 값에 따라서 업로드 로직이 변동됩니다.
     */

    protected static Map<String, String> SEGMENT_PRODUCT_HEADER_FIELD_MAP = Collections.unmodifiableMap(new LinkedHashMap<String, String>() {
        private static final long serialVersionUID = 1L;
        {
            put("MODE", "추가:A or a, 삭제:D or d, 없음:N or n");
            put("MODEL", "ProductImpl_Product_Model");
            put("NAME", "SkuImpl_Sku_Name");
            put("DISPLAY_ORDER", "Display_Priority");
        }
    });

    /**
     * 조회된 Field 리스트를 반환합니다.
     *
     * @return Map<String, String> : 조회한 Field의 목록
     */
    public Map<String, String> getSegmentProductHeaderFieldMap() {
        return SEGMENT_PRODUCT_HEADER_FIELD_MAP;
    }

    ///////////////////////
    // CustomerSegmentCustomerXref Excel
    ///////////////////////

    @Override
    @Async("blThreadPoolExcelTaskExecutor")
    public ListenableFuture<Workbook> asyncDownloadSegmentCustomerExcel(Workbook wb, Long customerSegmentId, String sectionKey){
        wb = downloadSegmentCustomerExcel(wb, customerSegmentId, sectionKey);
        return new AsyncResult<>(wb);
    }

    /**
     * 다운로드 하고자하는 Excel Template을 기반으로 Workbook을 작성하는 실제 로직이 구성되는 부분입니다.
     * CustomerSegmentCustomerXref 테이블의 데이터를 조회하고, Excel Row 및 Cell 정보들을 구성합니다.
     *
     * @param wb : Excel Workbook : 조회되는 Sheet 목록에 대한 데이터가 들어있는 상태입니다.
     * @param customerSegmentId : CustomerSegment의 id가 들어옵니다. xref에 대한 조회를 할때 사용합니다.
     * @param sectionKey : i18n 기반의 다운로드명, 업로드시 formData에 들어가는 근거명, 결과 리포트 파일명에 포함시킬 값
     * @return Workbook : 작성된 Excel Workbook 객체를 반환
     */
    protected Workbook downloadSegmentCustomerExcel(Workbook wb, Long customerSegmentId, String sectionKey){

        Map<String, CellStyle> styles = createStyles(wb);
        // sectionKey는 Excel Sheet name으로 사용
        Sheet customerSheet = wb.createSheet(sectionKey);

        // CustomerSegment에 대한 header 값 세팅
        generateSegmentCustomerHeaderField(styles, customerSheet);

        // Customer에 대한 데이터 부분에 대한 Row/Cell 정보 세팅
        generateSegmentCustomerBody(styles, customerSheet, customerSegmentId);

        return wb;
    }

    /**
     * customerSegment sheet의 header 부분에 대한 Row/Cell을 생성합니다.
     *
     * @param styles
     * @param customerSheet
     * @return customerSheet
     */
    protected Sheet generateSegmentCustomerHeaderField(Map<String, CellStyle> styles, Sheet customerSheet) {
        Row customerRow = customerSheet.createRow(0);
        CellStyle headerStyle = styles.get("header");

        Map<String, String> customerHeaderFieldMap = getSegmentCustomerHeaderFieldMap();

        int headerInt = 0;

        //Customer 머릿글자 출력
        for (Entry<String, String> headerValue : customerHeaderFieldMap.entrySet()) {
            Cell customerCell = customerRow.createCell(headerInt);
            customerCell.setCellStyle(headerStyle);
            customerCell.setCellValue(headerValue.getKey());
            headerInt ++;
        }

        customerRow = customerSheet.createRow(1);
        int fieldInt = 0;

        //Customer 두번째줄 출력(실제 Label)
        for (Entry<String, String> headerValue : customerHeaderFieldMap.entrySet()) {
            String fieldValue = headerValue.getValue();
            if (StringUtils.isNotBlank(fieldValue)) {
                // 메시지 키로 실제 label 값 조회
                fieldValue = BLCMessageUtils.getMessage(fieldValue);
            }
            Cell productCell = customerRow.createCell(fieldInt);
            productCell.setCellStyle(headerStyle);
            productCell.setCellValue(fieldValue);
            fieldInt ++;
        }

        return customerSheet;
    }

    /**
     * customerSheet의 body부분에 대한 Row/Cell을 생성합니다.
     * @param styles
     * @param customerSheet
     * @param customerSegmentId
     * @return customerSheet
     */
    protected Sheet generateSegmentCustomerBody(Map<String, CellStyle> styles, Sheet customerSheet, Long customerSegmentId) {
        int customerSheetRow = 2;
        List<CustomerSegmentCustomerXref> xrefs = customerSegmentService.getCustomerSegmentCustomerXrefs(customerSegmentId);

        // 개별 Cell을 구성하는 부분입니다.
        for(CustomerSegmentCustomerXref xref : CollectionUtils.emptyIfNull(xrefs)) {
            Row customerRow = customerSheet.createRow(customerSheetRow);
            int customerRowCell = 0;

            // MODE 값
            // default : N or n
            // 생략 가능
            String mode = "N";
            Cell customerCell = customerRow.createCell(customerRowCell);
            customerCell.setCellValue(mode);
            customerRowCell++;

            // USER_NAME 값
            String username = xref.getCustomer().getUsername();
            customerCell = customerRow.createCell(customerRowCell);
            customerCell.setCellValue(StringUtils.isNotBlank(username) ? username : "");
            customerRowCell++;

            // Name 값 (마스킹)
            String name = xref.getCustomer().getFullName();
            customerCell = customerRow.createCell(customerRowCell);
            // The name, email and phone columns are exported masked. The customer upload reads
            // only MODE and USER_NAME, so edits to these columns have no effect.
            customerCell.setCellValue(StringUtils.isNotBlank(name) ? MaskingType.getMaskingResult(name, MaskingType.FULL_NAME , 1) : "");
            customerRowCell++;

            // emailAddress 값 (마스킹)
            String emailAddress = xref.getCustomer().getEmailAddress();
            customerCell = customerRow.createCell(customerRowCell);
            customerCell.setCellValue(StringUtils.isNotBlank(emailAddress) ? MaskingType.getMaskingResult(emailAddress, MaskingType.EMAIL , 2) : "");
            customerRowCell++;

            // phoneNumber 값 (마스킹)
            String phoneNumber = xref.getCustomer().getPhoneNumber();
            customerCell = customerRow.createCell(customerRowCell);
            customerCell.setCellValue(StringUtils.isNotBlank(phoneNumber) ? MaskingType.getMaskingResult(phoneNumber, MaskingType.BEFORE_RIGHT , 4) : "");
            customerRowCell++;

            customerSheetRow++;
        }

        return customerSheet;
    }


    /**
     * uploaded file을 기반으로 Xref에 정보를 추가/삭제 합니다.
     *
     * 1. 파라미터에 들어있는 MultipartFile 객체와 조회조건 정보를 가져옵니다.
     * 2. 각 row의 mode와 username 값을 확인합니다.
     * 3. row가 추가/삭제에 대한 처리를 합니다.
     * 4. 결과 메시지를 관리자에게 전송하고 결과를 리턴합니다.
     *
     * @param customerFile MultipartFile : 실제 Excel 데이터가 있는 업로드 파일
     * @param parameters 업로드시 전달 해야할 조회조건, 타겟 근거 정보
     * @param sectionKey : i18n 기반의 다운로드명, 업로드시 formData에 들어가는 근거명, 결과 리포트 파일명에 포함시킬 값
     * @param adminUser 업로드를 수행한 관리자
     * @return
     */
    @Override
    @Async("blThreadPoolExcelTaskExecutor")
    public ListenableFuture<ExcelUploadResultDTO> asyncUploadSegmentCustomerExcel(MultipartFile customerFile, Map<String, Object> parameters, String sectionKey, AdminUser adminUser) {
        ExcelUploadResultDTO result = uploadSegmentCustomerExcel(customerFile, parameters, sectionKey, adminUser);
        return new AsyncResult<ExcelUploadResultDTO>(result);
    }

    protected ExcelUploadResultDTO uploadSegmentCustomerExcel(MultipartFile customerFile, Map<String, Object> parameters, String sectionKey, AdminUser adminUser) {
        ExcelUploadResultDTO result = new ExcelUploadResultDTO();
        File file = null;
        InputStream targetFile = null;
        OPCPackage opcPackage = null;

        try {
            // MultiPartFile을 Workbook으로 파싱
            file = File.createTempFile("excel-upload", ".xlsx");
            customerFile.transferTo(file);
            targetFile = new FileInputStream(file);
            opcPackage = OPCPackage.open(targetFile);
            Workbook workbook = new XSSFWorkbook(opcPackage);

            // 파라미터에서 정보 가져옴
            String sheetName = sectionKey;
            int bodyIndex = 3;

            RcmWorkbook rcmWorkbook = new RcmWorkbook(workbook, sheetName, bodyIndex);
            result.withTotalCount(rcmWorkbook.getSize());

            // 추가/삭제시 사용할 데이터 set
            Long customerSegmentId = (Long) parameters.get("customerSegmentId");
            CustomerSegment customerSegment = customerSegmentService.findCustomerSegmentById(customerSegmentId);
            List<CustomerSegmentCustomerXref> xrefs = customerSegmentService.getCustomerSegmentCustomerXrefs(customerSegmentId);

            Set<Long> pidByDeleteMode = new HashSet<>();

            // body에 해당하는 크기만큼 iterator
            for (Map<String, String> row : rcmWorkbook.getBody()) {
                // mode, userName
                String mode = row.get("MODE");
                String username = row.get("USER_NAME");

                try {
                    // mode, userName에 대한 mandatory 체크
                    if (StringUtils.isNotBlank(mode) && StringUtils.isNotBlank(username)) {
                        // mode 값 대문자로 변환
                        String upperCaseMode = StringUtils.upperCase(mode);

                        // Customers are matched by username only. A null result is reported as a
                        // row error.
                        Customer customer = customerService.readCustomerByUsername(username);

                        if (customer != null) {
                            if (StringUtils.equals(upperCaseMode, "A")) {
                                CustomerSegmentCustomerXref newXref = customerSegmentService.createCustomerSegmentCustomerXref();
                                newXref.setCustomer(customer);
                                newXref.setCustomerSegment(customerSegment);

                                // 이미 매핑된 고객인지 확인
                                if (!xrefs.contains(newXref)) {
                                    xrefs.add(newXref);
                                } else {
                                    // 이미 매핑된 고객입니다.
                                    result.addError(sheetName, bodyIndex, "Customer is already mapped", username);
                                }
                            } else if (StringUtils.equals(upperCaseMode, "D")) {
                                // Customer ids are collected for a single removal call after the
                                // segment is saved, as in the product uploads.
                                pidByDeleteMode.add(customer.getId());
                            } else if (StringUtils.equals(upperCaseMode, "N")) {
                                // 없음 모드는 변경하지 않습니다.
                            } else {
                                // mode 값이 'A' 또는 'D' 여야 합니다.
                                result.addError(sheetName, bodyIndex, "Mode must be selected in 'A' or 'D'", username);
                            }
                        } else {
                            // 일치하는 고객이 없습니다.
                            result.addError(sheetName, bodyIndex, "Customer is not founded", username);
                        }
                    } else {
                        // 적어도 'mode'와 'userName'이라는 헤더 항목이 필요합니다.
                        result.addError(sheetName, bodyIndex, "There must be both mode and username ", username);
                    }
                } catch (Exception e) {
                    result.addError(sheetName, bodyIndex, e.getMessage(), username);
                }
                bodyIndex++;
            }

            // 해당 CustomerSegment 값에 add를 수행합니다.
            customerSegment.setCustomerSegmentCustomerXrefs(xrefs);
            // Additions are saved before the deletions below. The same ordering rule applies as
            // for categories.
            customerSegmentService.save(customerSegment);

            // 삭제모드로 들어온 데이터에 대해서 삭제를 수행 합니다.
            if (CollectionUtils.isNotEmpty(pidByDeleteMode)) {
                customerSegmentService.removeCustomerSegmentCustomers(customerSegmentId, new ArrayList<>(pidByDeleteMode));
            }
        } catch (IOException e) {
            e.printStackTrace();
            result.addError(sectionKey, 0, e.getMessage(), "");
        } catch (InvalidFormatException e) {
            e.printStackTrace();
            result.addError(sectionKey, 0, e.getMessage(), "");
        } catch (Exception e) {
            e.printStackTrace();
            result.addError(sectionKey, 0, e.getMessage(), "");
        } finally {
            // upload log를 저장합니다.
            closeUploadResources(file, targetFile, opcPackage);
            saveUploadExcelMessage(result, adminUser, sectionKey);
        }
        return result;
    }

    /*
     * CustomerSegmentCustomerXref Excel에 들어갈 header list
     * Label을 나타내는 속성들은 두번째 줄의 개별 Cell에 각각 BLCMessage로 작성되어집니다.
     * key는 실제 엑셀 업로드시 이 값으로 Map에 입력됩니다. sequence는 위의 순서대로 Index가 부여됩니다.
     * body : customerSegment에 소속된 Customer 목록입니다.
     *
     * MODE 값은 [추가:A or a, 삭제:D or d, 없음:N or n] 중 하나를 사용하며 대소문자는 구분하지 않습니다.
     * MODE 값에 따라서 업로드 로직이 변동됩니다.
     */
    protected static Map<String, String> SEGMENT_CUSTOMER_HEADER_FIELD_MAP = Collections.unmodifiableMap(new LinkedHashMap<String, String>() {
        private static final long serialVersionUID = 1L;
        {
            put("MODE", "추가:A or a, 삭제:D or d, 없음:N or n");
            put("USER_NAME", "CustomerImpl_UserName");
            put("NAME", "CustomerImpl_First_Name");
            put("EMAIL_ADDRESS", "CustomerImpl_Email_Address");
            put("PHONE_NUMBER", "CustomerImpl_Customer_PhoneNumber");
        }
    });

    /**
     * 조회된 Field 리스트를 반환합니다.
     *
     * @return Map<String, String> : 조회한 Field의 목록
     */
    public Map<String, String> getSegmentCustomerHeaderFieldMap() {
        return SEGMENT_CUSTOMER_HEADER_FIELD_MAP;
    }

    @Override
    @Async("blThreadPoolExcelTaskExecutor")
    public ListenableFuture<Workbook> asyncDownloadProductExcel(Workbook wb, List<String> targetIds, String sectionKey) {
        wb = downloadProductExcel(wb, targetIds, sectionKey);
        return new AsyncResult<>(wb);
    }

    @Override
    @Async("blThreadPoolExcelTaskExecutor")
    public ListenableFuture<Workbook> asyncDownloadSampleProductExcel(Workbook wb, String sectionKey) {
        // Passing null ids produces a template with header rows only.
        wb = downloadProductExcel(wb, null, sectionKey);
        return new AsyncResult<>(wb);
    }

    /**
     * 다운로드 하고자하는 Excel Template을 기반으로 Workbook을 작성하는 실제 로직이 구성되는 부분입니다.
     * Product 테이블의 데이터를 조회하고, Excel Row 및 Cell 정보들을 구성합니다.
     *
     * @param wb : Excel Workbook : 조회되는 Sheet 목록에 대한 데이터가 들어있는 상태입니다.
     * @param targetIds : Product의 id가 들어옵니다. 조회할때 사용합니다.
     * @param sectionKey : i18n 기반의 다운로드명, 업로드시 formData에 들어가는 근거명, 결과 리포트 파일명에 포함시킬 값
     * @return Workbook : 작성된 Excel Workbook 객체를 반환
     */
    protected Workbook downloadProductExcel(Workbook wb, List<String> targetIds, String sectionKey){
        Map<String, CellStyle> styles = createStyles(wb);
        // sectionKey는 Excel Sheet name으로 사용
        Sheet productSheet = wb.createSheet(sectionKey);

        // Product에 대한 header 값 세팅
        generateProductHeaderField(styles, productSheet);

        // With null or empty ids, only the two header rows are written. The sample download relies
        // on this.
        if(CollectionUtils.isNotEmpty(targetIds)){
            // Product에 대한 데이터 부분에 대한 Row/Cell 정보 세팅
            List<Long> productIds = targetIds.stream().map(Long::valueOf).collect(Collectors.toList());
            // Ids must be numeric strings. Long.valueOf throws NumberFormatException otherwise,
            // and nothing here catches it.
            generateProductBody(styles, productSheet, productIds);

        }

        return wb;
    }

    /**
     * productSheet의 header 부분에 대한 Row/Cell을 생성합니다.
     *
     * @param styles : excel 스타일 Map
     * @param productSheet : Product 정보가 들어갈 sheet
     * @return Sheet : 실제 Excel sheet
     */
    protected Sheet generateProductHeaderField(Map<String, CellStyle> styles, Sheet productSheet) {

        // 1번째줄(header key)
        Row productRow = productSheet.createRow(0);
        CellStyle headerStyle = styles.get("header");

        Map<String, String> productHeaderFieldMap = getProductHeaderFieldMap();

        int headerInt = 0;

        // product 머릿글자 출력
        for (Entry<String, String> headerValue : productHeaderFieldMap.entrySet()) {
            Cell productCell = productRow.createCell(headerInt);
            productCell.setCellStyle(headerStyle);
            productCell.setCellValue(headerValue.getKey());
            headerInt ++;
        }

        // 2번째줄(실제 Label)
        productRow = productSheet.createRow(1);
        int fieldInt = 0;

        // product 두번째줄 출력
        for (Entry<String, String> headerValue : productHeaderFieldMap.entrySet()) {
            String fieldValue = headerValue.getValue();
            if (StringUtils.isNotBlank(fieldValue)) {
                // 메시지 키로 실제 label 값 조회
                fieldValue = BLCMessageUtils.getMessage(fieldValue);
            }
            Cell productCell = productRow.createCell(fieldInt);
            productCell.setCellStyle(headerStyle);
            productCell.setCellValue(fieldValue);
            fieldInt ++;
        }
        return productSheet;
    }

    /**
     * productSheet의 body부분에 대한 Row/Cell을 생성합니다.
     * @param styles
     * @param productSheet
     * @param productIds
     * @return Sheet : 실제 Excel sheet
     */
    protected Sheet generateProductBody(Map<String, CellStyle> styles, Sheet productSheet, List<Long> productIds) {
        if(org.apache.commons.collections.CollectionUtils.isNotEmpty(productIds)){
            int productSheetRow = 2;
            CellStyle currencyStyle = styles.get("currency");

            // 개별 Cell을 구성하는 부분입니다.
            for(Long pid : productIds) {
                // Unknown ids are skipped. The row counter advances only when a row is written, so
                // the sheet has no gaps.
                Product product = catalogService.findProductById(pid);

                if(product != null){
                    Sku defaultSku = product.getDefaultSku();

                    Row productRow = productSheet.createRow(productSheetRow);
                    int productRowCell = 0;

                    // MODE 값
                    // default : N or n
                    // 생략 가능
                    String mode = "N";
                    Cell customerCell = productRow.createCell(productRowCell);
                    customerCell.setCellValue(mode);
                    productRowCell++;

                    // MODEL 값
                    String model = product.getModel();
                    Cell productCell = productRow.createCell(productRowCell);
                    productCell.setCellValue(StringUtils.isNotBlank(model) ? model : "");
                    productRowCell++;

                    // defaultSkuName 값
                    String defaultSkuName = defaultSku.getName();
                    productCell = productRow.createCell(productRowCell);
                    productCell.setCellValue(StringUtils.isNotBlank(defaultSkuName) ? defaultSkuName : "");
                    productRowCell++;

                    // defaultSkuSalePrice 값
                    Money defaultSkuSalePrice = defaultSku.getSalePrice() != null ? defaultSku.getSalePrice() : null;
                    productCell = productRow.createCell(productRowCell);
                    productCell.setCellStyle(currencyStyle);
                    // The sale price is written as the Money's string form. The upload rebuilds it
                    // from that text with new Money(String).
                    productCell.setCellValue(defaultSkuSalePrice != null ? defaultSkuSalePrice.toString() : "");
                    productRowCell++;

                    // product active 여부
                    Boolean active = product.isActive();
                    productCell = productRow.createCell(productRowCell);
                    // Booleans are written as "true" or "false", which the product upload reads
                    // back case-insensitively.
                    productCell.setCellValue(active != null ? active.toString() : "");
                    productRowCell++;

                    // product IF 여부
                    Boolean catalogExportable = product.isCatalogExportable();
                    productCell = productRow.createCell(productRowCell);
                    productCell.setCellValue(catalogExportable != null ? catalogExportable.toString() : "");
                    productRowCell++;

                    // marketingMessage 값
                    String marketingMessage = defaultSku.getMarketingMessage();
                    productCell = productRow.createCell(productRowCell);
                    productCell.setCellValue(StringUtils.isNotBlank(marketingMessage) ? marketingMessage : "");
                    productRowCell++;

                    // searchTags 값
                    List<String> tags = defaultSku.getSearchTags();
                    productCell = productRow.createCell(productRowCell);
                    // Tags are joined with commas, for example ["a","b"] becomes "a,b". An empty
                    // list gives "", which leaves the cell empty.
                    StringJoiner joiner = new StringJoiner(",");
                    for(String tag : tags){
                        joiner.add(tag);
                    }
                    productCell.setCellValue(StringUtils.isNotBlank(joiner.toString()) ? joiner.toString() : "");
                    productRowCell++;

                    productSheetRow++;
                }
            }
        }

        return productSheet;
    }

    /**
     * uploaded file을 기반으로 Product 정보를 업데이트 합니다.
     *
     * 1. 파라미터에 들어있는 MultipartFile 객체와 조회조건 정보를 가져옵니다.
     * 2. 각 row의 mode와 model 값을 확인합니다.
     * 3. row의 업데이트에 대한 처리를 합니다.
     * 4. 결과 메시지를 관리자에게 전송하고 결과를 리턴합니다.
     *
     * @param productFile MultipartFile : 실제 Excel 데이터가 있는 업로드 파일
     * @param parameters 업로드시 전달 해야할 조회조건, 타겟 근거 정보
     * @param sectionKey : i18n 기반의 다운로드명, 업로드시 formData에 들어가는 근거명, 결과 리포트 파일명에 포함시킬 값
     * @param adminUser 업로드를 수행한 관리자
     * @return
     */
    @Override
    @Async("blThreadPoolExcelTaskExecutor")
    public ListenableFuture<ExcelUploadResultDTO> asyncUploadProductExcel(MultipartFile productFile, Map<String, Object> parameters, String sectionKey, AdminUser adminUser) {
        ExcelUploadResultDTO result = uploadProductExcel(productFile, parameters, sectionKey, adminUser);
        return new AsyncResult<ExcelUploadResultDTO>(result);
    }

    protected ExcelUploadResultDTO uploadProductExcel(MultipartFile productFile, Map<String, Object> parameters, String sectionKey, AdminUser adminUser) {
        ExcelUploadResultDTO result = new ExcelUploadResultDTO();
        File file = null;
        InputStream targetFile = null;
        OPCPackage opcPackage = null;

        try {
            // MultiPartFile을 Workbook으로 파싱
            file = File.createTempFile("excel-upload", ".xlsx");
            productFile.transferTo(file);
            targetFile = new FileInputStream(file);
            opcPackage = OPCPackage.open(targetFile);
            Workbook workbook = new XSSFWorkbook(opcPackage);

            // 파라미터에서 정보 가져옴
            String sheetName = sectionKey;
            int bodyIndex = 3;

            RcmWorkbook rcmWorkbook = new RcmWorkbook(workbook, sheetName, bodyIndex);
            result.withTotalCount(rcmWorkbook.getSize());

            // 한 행이 실패하더라도 나머지 행은 저장되도록 행마다 별도의 트랜잭션을 사용합니다.
            // body에 해당하는 크기만큼 iterator
            for (Map<String, String> row : rcmWorkbook.getBody()) {
                // mode, model, 실제 들어오는 값
                String mode = row.get("MODE");
                String model = row.get("MODEL");
                String name = row.get("NAME");
                String salePrice = row.get("SALE_PRICE");
                String isActive = row.get("IS_ACTIVE");
                String isInterface = row.get("IS_INTERFACE");
                String marketingMessage = row.get("MARKETING_MESSAGE");
                String tags = row.get("TAGS");
                // Each row gets its own REQUIRES_NEW transaction, so a failing row rolls back only
                // its own changes while earlier committed rows stay saved.
                TransactionStatus status = TransactionUtils.createTransaction("productUpload", TransactionDefinition.PROPAGATION_REQUIRES_NEW, transactionManager);

                try {
                    // mode, model에 대한 mandatory 체크
                    if (StringUtils.isNotBlank(mode) && StringUtils.isNotBlank(model)) {
                        // mode 값 대문자로 변환
                        String upperCaseMode = StringUtils.upperCase(mode);

                        // As in the other uploads, the lookup precedes the mode check, so an N row
                        // with an unresolvable model is still reported as an error.
                        Sku sku = catalogService.findSkuByModel(model);
                        Product product = sku.getDefaultProduct();


                        if (product != null) {
                            // This sheet only updates existing products. There is no add or delete
                            // mode here.
                            if (StringUtils.equals(upperCaseMode, "U")) {
                                // Blank cells leave the field unchanged, so a value cannot be
                                // cleared through this upload.
                                if(StringUtils.isNotBlank(name)){
                                    product.setName(name);
                                }
                                if(StringUtils.isNotBlank(salePrice)){
                                    // The sale price is rebuilt from the cell text. Text that
                                    // Money cannot parse throws, and the row is rolled back.
                                    product.getDefaultSku().setSalePrice(new Money(salePrice));
                                }
                                if(StringUtils.isNotBlank(isActive)){
                                    // Only "true", in any letter case, sets true. Any other
                                    // non-blank text, such as "yes" or "1", sets false.
                                    product.setActive(isActive.equalsIgnoreCase("true") ? true : false);
                                }
                                if(StringUtils.isNotBlank(isInterface)){
                                    product.setCatalogExportable(isInterface.equalsIgnoreCase("true") ? true : false);
                                }
                                if(StringUtils.isNotBlank(marketingMessage)){
                                    product.getDefaultSku().setMarketingMessage(marketingMessage);
                                }
                                if(StringUtils.isNotBlank(tags)){
                                    // The whole TAGS cell text is passed as is, so the
                                    // comma-joined form written by the download goes back
                                    // unchanged.
                                    product.getDefaultSku().setSearchTag(tags);
                                }

                                catalogService.saveProduct(product);
                                // This is the only commit point. A row is persisted only when its
                                // mode is U, the product was found and every setter and the save
                                // succeeded.
                                TransactionUtils.finalizeTransaction(status, transactionManager, false);
                            } else if (StringUtils.equals(upperCaseMode, "N")) {
                                // 없음 모드는 변경하지 않습니다.
                            } else {
                                // mode 값이 'U' 여야 합니다.
                                result.addError(sheetName, bodyIndex, "Mode must be selected in 'U' or 'D'", model);
                            }
                        } else {
                            // 일치하는 제품이 없습니다.
                            result.addError(sheetName, bodyIndex, "Product is not founded", model);
                        }
                    } else {
                        // 적어도 'mode'와 'model'이라는 헤더 항목이 필요합니다.
                        result.addError(sheetName, bodyIndex, "There must be both mode and model ", model);
                    }
                } catch (Exception e) {
                    result.addError(sheetName, bodyIndex, e.getMessage(), model);
                    // Any exception in the row, such as an unparsable price, rolls back that row's
                    // transaction. The loop then moves on to the next row.
                    TransactionUtils.finalizeTransaction(status, transactionManager, true);
                }
                // 저장하지 않은 행의 트랜잭션은 롤백으로 종료합니다.
                if (!status.isCompleted()) {
                    // Rows in N mode, or rows that only recorded a validation error, leave their
                    // transaction open. Rolling them back here ensures every row's transaction is
                    // ended before the next row starts.
                    TransactionUtils.finalizeTransaction(status, transactionManager, true);
                }
                bodyIndex++;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result.addError(sectionKey, 0, e.getMessage(), "");
        } catch (InvalidFormatException e) {
            e.printStackTrace();
            result.addError(sectionKey, 0, e.getMessage(), "");
        } catch (Exception e) {
            e.printStackTrace();
            result.addError(sectionKey, 0, e.getMessage(), "");
        } finally {
            // upload log를 저장합니다.
            closeUploadResources(file, targetFile, opcPackage);
            saveUploadExcelMessage(result, adminUser, sectionKey);
        }
        return result;
    }

    /**
     * Product 엑셀에 들어갈 header list
     *   - Label을 나타내는 속성들은 두번째 줄의 개별 Cell에 각각 BLCMessage로 작성되어집니다.
     *   - key는 실제 엑셀 업로드시 이 값으로 Map에 입력됩니다. sequence는 위의 순서대로 Index가 부여됩니다.
     *
     *   MODE 값은 [업데이트:U or u, 없음:N or n] 중 하나를 사용하며 대소문자는 구분하지 않습니다.
     *   MODE 값에 따라서 업로드 로직이 변동됩니다.
     */
    protected static Map<String, String> PRODUCT_HEADER_FIELD_MAP = Collections.unmodifiableMap(new LinkedHashMap<String, String>() {
        private static final long serialVersionUID = 1L;
        {
            // Here MODE accepts only U or N, unlike the xref sheets, which use A, D and N.
            put("MODE", "업데이트:U or u, 없음:N or n");
            put("MODEL", "ProductImpl_Product_Model");
            put("NAME", "SkuImpl_Sku_Name");
            put("SALE_PRICE", "SkuImpl_Sku_Sale_Price");
            put("IS_ACTIVE", "SoftDeleteImpl_IsActive");
            put("IS_INTERFACE", "ProductImpl_CatalogExportable");
            put("MARKETING_MESSAGE", "MarketingMessageImpl_MarketingMessage");
            put("TAGS", "SkuImpl_SearchTag");
        }
    });

    /**
     * 조회된 Field 리스트를 반환합니다.
     *
     * @return Map<String, String> : 조회한 Field의 목록
     */
    public Map<String, String> getProductHeaderFieldMap() {
        return PRODUCT_HEADER_FIELD_MAP;
    }

    /**
     * 업로드 로그를 관리자 쪽지로 발송합니다.
     *
     * @param result 업로드 결과 정보객체
     * @param adminUser 업로드를 수행한 관리자 (쪽지 수신자)
     * @param sectionKey : i18n 기반의 다운로드명, 업로드시 formData에 들어가는 근거명, 결과 리포트 파일명에 포함시킬 값
     */

    @Transactional("rcmTransactionManager")
    protected void saveUploadExcelMessage(ExcelUploadResultDTO result, AdminUser adminUser, String sectionKey) {
        Integer totalCount = result.getTotalCount();
        Integer successCount = result.getSuccessCount();
        Integer failCount = result.getFailCount();

        StringBuilder contents = new StringBuilder();
        // The counts are read from the result as they are, and a null count prints as "null".
        contents.append("Total Count : " + totalCount + ", ");
        contents.append("Success Count : " + successCount + ",  ");
        contents.append("Fail Count : " + failCount);
        contents.append(System.lineSeparator());

        if (CollectionUtils.isNotEmpty(result.getResultMessages())) {
            contents.append("Fail Detail Message");
            contents.append(System.lineSeparator());
            // Each error line reads "message, sheet, row, raw data". For example: "Product is not
            // founded, SHEET, 5, MODEL-X".
            for(ExcelUploadResultMessageDTO message: result.getResultMessages()) {
                contents.append(message.getErrorMessage() + ", ");
                contents.append(message.getSheetName() + ", ");
                contents.append(message.getRowNumber() + ", ");
                contents.append(message.getRawData());
                contents.append(System.lineSeparator());
            }
        }

        ChatInputForm chatInputForm = new ChatInputForm();
        // The title is built from the upper-cased sectionKey.
        chatInputForm.setTitle(sectionKey.toUpperCase() + " Excel upload result");
        chatInputForm.setContents(contents.toString());
        // Only the admin who uploaded the file receives the message.
        chatInputForm.setReceivers(CollectionUtil.list(adminUser.getId()));

        chatRoomService.create(adminUser, chatInputForm);
    }

    /**
     * Resources are closed in order: package, then stream, then temp file. The result of delete is
     * ignored, so a failed delete leaves the temp file behind.
     */
    private void closeUploadResources(File file, InputStream targetFile, OPCPackage opcPackage) {
        if (opcPackage != null) {
            // revert closes the package without writing anything back to its source.
            opcPackage.revert();
        }
        if (targetFile != null) {
            try {
                targetFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (file != null) {
            file.delete();
        }
    }


}
