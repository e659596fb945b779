package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseManager2 {

    public static final String productName;
    public static final String licenseKeyName;
    public static final String vendorName;
    public static final String appIdentifier;
    private static String licenseFileSuffix;
    private static String buildDate;
    private static Icon dialogIcon;
    private Component parentComponent = null;
    public boolean activateOnStart = true;
    private License license;
    private File licenseFile = null;
    private ProductType product;
    EdfMode licenseType = EdfMode.UNDEFINED;
    private boolean folderReady = false;
    private File activeLicenseFile = null;
    private File backupLicenseFile = null;
    private String licenseFilePath = null;
    private String versionInfo = "";
    private String loadedFilePath = "";
    private EdfMode loadedType = null;
    private EdfMode requestedType = null;
    private EdfMode currentType = null;
    private boolean hasGenerationDate = false;
    private boolean generatedAfterBuild = false;
    private String licenseData;
    private boolean silent = false;
    private String hostName = null;
    private String machineId = null;
    private String userFullName = null;
    private String userEmail = null;
    private String userCompany = null;
    private boolean licenseLoaded;

    public void setLicense(License license) {
        this.license = license;
    }

    public License getLicense() {
        return license;
    }

    public void setLicenseFile(File licenseFile) {
        this.licenseFile = licenseFile;
    }

    public File getLicenseFile() {
        return licenseFile;
    }

    public ProductType getProduct() {
        return product;
    }

    public EdfMode getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(EdfMode licenseType) {
        this.licenseType = licenseType;
        EditionValidator.validate(this.licenseType);
    }

    public boolean isFolderReady() {
        return folderReady;
    }

    public File getLicenseFileTarget() {
        return activeLicenseFile;
    }

    public File getBackupLicenseFile() {
        return backupLicenseFile;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public String getLoadedFilePath() {
        return loadedFilePath;
    }

    public EdfMode getRequestedType() {
        return requestedType;
    }

    public EdfMode getCurrentType() {
        return currentType;
    }

    public void setCurrentType(EdfMode currentType) {
        this.currentType = currentType;
    }

    public boolean hasGenerationDate() {
        return hasGenerationDate;
    }

    public String getLicenseData() {
        return licenseData;
    }

    public LicenseManager2(ProductType productType, License license, File licenseFile) {
        this.product = productType;
        this.license = license;
        this.licenseFile = licenseFile;
    }

    public LicenseManager2(ProductType productType) {
        this.product = productType;
    }

    public boolean validateLicense(final AppContext appContext, boolean mainWindowVisible) {
        final JFrame frame = new JFrame();
        boolean isFirstRun = AppContext4.isFirstRun();
        this.parentComponent = frame;
        initLicenseFiles(frame, appContext);
        boolean valid = true;
        this.license = loadLicense(frame);
        checks:
        {
            if (this.license != null) {
                String licenseState = this.license.getLicenseString();
                shorten:
                {
                    if (licenseState == null) {
                        licenseState = stringTable[20];
                        if (!isFirstRun) {
                            break shorten;
                        }
                    }
                    if (licenseState.indexOf("") > -1) {
                        licenseState = licenseState.substring(0, licenseState.indexOf("") + 1);
                    }
                }
                Log2.logger.info(stringTable[5] + licenseState);
                if (!AppContext4.check(appContext.getLicenceKey())) {
                    return false;
                }
                if (this.license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
                    if (!this.license.isActivationRequired() && this.license.getLicenseActivationDaysRemaining(null) != 0) {
                        break checks;
                    }
                    mainWindowVisible = true;
                    Log2.logger.info(stringTable[22]);
                    JOptionPane.showMessageDialog(frame, Localizer.get(stringTable[36]), Localizer.get(stringTable[33]), 2);
                    if (!isFirstRun) {
                        break checks;
                    }
                }
                if (this.license.getValidationStatus() == null) {
                    Log2.logger.info(stringTable[19]);
                    JOptionPane.showMessageDialog(frame, Localizer.get(stringTable[50]), Localizer.get(stringTable[40]), 0);
                    mainWindowVisible = true;
                    if (!isFirstRun) {
                        break checks;
                    }
                }
                ValidationStatus status = this.license.getValidationStatus();
                String messageText;
                String title;
                message:
                {
                    if (status == ValidationStatus.LICENSE_EXPIRED || status == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED) {
                        SimpleDateFormat sdf = new SimpleDateFormat(stringTable[56]);
                        String expiredDate = sdf.format(this.license.getLicenseText().getLicenseExpireDate());
                        messageText = Localizer.get(stringTable[46]) + " " + expiredDate + stringTable[59];
                        title = Localizer.get(stringTable[30]);
                        Log2.logger.info(stringTable[44] + expiredDate);
                        if (!isFirstRun) {
                            break message;
                        }
                    }
                    messageText = Localizer.get(stringTable[14]) + String.valueOf(this.license.getValidationStatus()) + "";
                    title = Localizer.get(stringTable[15]);
                    Log2.logger.info(messageText);
                }
                Log2.logger.info(stringTable[8]);
                JOptionPane.showMessageDialog(frame, messageText + Localizer.get(stringTable[37]), title, 2);
                mainWindowVisible = true;
                if (!isFirstRun) {
                    break checks;
                }
            }
            if (appContext.isDemoMode()) {
                mainWindowVisible = true;
            }
        }
        if (mainWindowVisible) {
            Launcher.showMainWindow(frame, appContext);
        }
        boolean licenceRequired = appContext.getSettings().isLicenceRequired();
        if (getLicenseType() == null || getLicenseType() == EdfMode.UNDEFINED || !licenceRequired) {
            valid = false;
            Log2.logger.info(stringTable[31]);
        }
        return valid;
    }

    public boolean initLicenseFiles(Component parent, AppContext appContext) {
        this.parentComponent = parent;
        this.requestedType = EdfMode.UNDEFINED;
        boolean offline = AppContext4.isOffline();
        Path licenseDir = FileUtils2.defaultPath;
        String resellerId = "";
        String licName;
        naming:
        {
            switch (this.getProduct()) {
                case MYSURVEYADMIN:
                    licName = ProductType.MYSURVEYADMIN.getPrefix();
                    licenseDir = appContext.getLicenseDirectory();
                    if (offline) {
                        break naming;
                    }
                    break;
                default:
                    break;
            }
            licName = appContext.getLicenseBaseName();
            licenseDir = appContext.getLicenseDirectory();
            if (this.licenseFileExists(appContext)) {
                resellerId = stringTable[54];
            }
        }
        File dirFile = licenseDir.toFile();
        this.folderReady = true;
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            String messageText = Localizer.get(stringTable[43]) + licenseDir;
            String title = Localizer.get(stringTable[26]);
            JOptionPane.showMessageDialog(parent, messageText, title, 0);
            this.folderReady = false;
        }
        this.activeLicenseFile = licenseDir.resolve(licName + resellerId + stringTable[35]).toFile();
        this.backupLicenseFile = licenseDir.resolve(licName + resellerId + stringTable[17]).toFile();
        return this.isFolderReady();
    }

    public boolean licenseFileExists(AppContext appContext) {
        this.licenseFilePath = appContext.getLicenseFolder() + licenseFileSuffix;
        File f = new File(this.licenseFilePath);
        if (f.exists()) {
            this.requestedType = EdfMode.EDFAVANCEE;
            return true;
        }
        return false;
    }

    public License loadLicense(Component component) {
        boolean offline = AppContext4.isOffline();
        loading:
        {
            try {
                boolean fileRead = false;
                String fileContent = "";
                this.loadedFilePath = "";
                boolean fromAdvancedFile = false;
                readFiles:
                {
                    if (EdfMode.isKnown(this.requestedType)) {
                        fromAdvancedFile = true;
                        fileRead = true;
                        this.loadedFilePath = this.licenseFilePath;
                        fileContent = FileUtils.readFileToString(new File(this.licenseFilePath));
                        this.currentType = this.requestedType;
                        if (!this.backupLicenseFile.exists()) {
                            break readFiles;
                        }
                        String backupContent = FileUtils.readFileToString(this.backupLicenseFile);
                        typeFromBackup:
                        {
                            useBackupContent:
                            {
                                this.loadedType = EdfMode.EDFSTANDARD;
                                if (!backupContent.startsWith(stringTable[60])) {
                                    break useBackupContent;
                                }
                                this.loadedType = EdfMode.parse(backupContent);
                                if (!EdfMode.isKnown(this.loadedType)) {
                                    this.loadedType = EdfMode.EDFSTANDARD;
                                    if (!offline) {
                                        break useBackupContent;
                                    }
                                }
                                break typeFromBackup;
                            }
                            fileContent = backupContent;
                        }
                        this.currentType = this.loadedType;
                        Log2.logger.info(stringTable[21] + this.currentType.getCode() + stringTable[55] + this.loadedFilePath);
                        if (offline) {
                            break readFiles;
                        }
                    }
                    this.loadedType = EdfMode.UNDEFINED;
                    this.loadedFilePath = this.backupLicenseFile.getAbsolutePath();
                    if (!this.backupLicenseFile.exists()) {
                        break readFiles;
                    }
                    fileRead = true;
                    String backupContent = FileUtils.readFileToString(this.backupLicenseFile);
                    stripBackup:
                    {
                        if (backupContent.startsWith(stringTable[42])) {
                            this.loadedType = EdfMode.parse(backupContent);
                            int lastHeaderIndex = backupContent.lastIndexOf(stringTable[42]);
                            if (backupContent.length() > lastHeaderIndex + 4) {
                                fileContent = backupContent.substring(lastHeaderIndex + 4);
                                if (offline) {
                                    break stripBackup;
                                }
                            }
                            fileContent = "";
                            if (!offline) {
                                fileContent = backupContent;
                            }
                        } else {
                            fileContent = backupContent;
                        }
                    }
                    this.currentType = this.loadedType;
                    Log2.logger.info(stringTable[9] + this.currentType.getCode() + stringTable[25] + this.loadedFilePath);
                }
                if (!fileRead) {
                    break loading;
                }
                if (fileContent.startsWith("")) {
                    String[] parts = fileContent.split(" ");
                    if (parts.length > 4) {
                        if (parts[1].equals(stringTable[29])) {
                            this.versionInfo = parts[2] + " " + parts[3];
                        }
                    }
                }
                checkLicense:
                {
                    if (fileContent.equals("")) {
                        this.license = null;
                        if (offline) {
                            break checkLicense;
                        }
                    }
                    parseLicense:
                    {
                        this.license = new LicenseParser(fileContent, this.product).parse(false);
                        if (fromAdvancedFile) {
                            break parseLicense;
                        }
                        EdfMode detectedState = LicenseParser.detectState(this.license);
                        if (detectedState == this.currentType) {
                            break parseLicense;
                        }
                        typeMismatch:
                        {
                            if (detectedState != null) {
                                Log2.logger.error(stringTable[49] + this.currentType.getCode() + stringTable[41] + detectedState.getCode() + "");
                                if (offline) {
                                    break typeMismatch;
                                }
                            }
                            Log2.logger.error(stringTable[3]);
                        }
                        licenseTextCheck:
                        {
                            if (this.license != null && this.license.getLicenseText() != null) {
                                break licenseTextCheck;
                            }
                            Log2.logger.error(stringTable[11] + fileContent);
                            if (offline) {
                                break parseLicense;
                            }
                        }
                        Long lic_gen_date = this.license.getLicenseText().getLicenseGenerationDateTime();
                        if (lic_gen_date != null) {
                            Date lic_gen_dateTime = new Date(lic_gen_date.longValue());
                            Log2.logger.error(stringTable[13] + String.valueOf(lic_gen_dateTime));
                            Date installedAt = new Date();
                            try {
                                installedAt = DateFormats.getFormat().parse(buildDate);
                            } catch (ParseException ex) {
                                Log2.logger.error(stringTable[10] + buildDate);
                            }
                            this.hasGenerationDate = true;
                            afterBuildCheck:
                            {
                                if (lic_gen_dateTime.compareTo(installedAt) > 0) {
                                    this.generatedAfterBuild = true;
                                    if (offline) {
                                        break afterBuildCheck;
                                    }
                                }
                                this.generatedAfterBuild = false;
                            }
                        }
                        if (this.generatedAfterBuild) {
                            String title = Localizer.get(stringTable[61]);
                            JOptionPane.showMessageDialog(component, MessageFormat.format(Localizer.get(stringTable[48]), this.currentType, detectedState), title, 2, dialogIcon);
                            Log2.logger.error(MessageFormat.format(stringTable[18], this.currentType, detectedState));
                            this.currentType = detectedState;
                            writeLicenseFile(this.backupLicenseFile, this.currentType.getCode(), this.license.getLicenseString());
                            if (!offline) {
                                String infoTitle = Localizer.get(stringTable[58]);
                                JOptionPane.showMessageDialog(component, Localizer.get(stringTable[51]), infoTitle, 1, dialogIcon);
                            }
                        } else {
                            String infoTitle = Localizer.get(stringTable[58]);
                            JOptionPane.showMessageDialog(component, Localizer.get(stringTable[51]), infoTitle, 1, dialogIcon);
                        }
                    }
                    if (this.activeLicenseFile.exists()) {
                        this.licenseData = stripHeader(FileUtils.readFileToString(this.activeLicenseFile));
                    }
                }
                applyLicense:
                {
                    noLicense:
                    {
                        if (this.license != null) {
                            break noLicense;
                        }
                        this.setLicense(null);
                        if (this.requestedType != EdfMode.UNDEFINED) {
                            this.requestedType = EdfMode.UNDEFINED;
                            this.currentType = EdfMode.UNDEFINED;
                        }
                        this.setLicenseType(this.currentType);
                        if (offline) {
                            break applyLicense;
                        }
                    }
                    this.setLicenseType(this.currentType);
                    LicenseParser.saveState(this.license, this.activateOnStart);
                    this.setLicense(this.license);
                }
                return this.license;
            } catch (IOException e) {
                Log2.logger.warn(e);
            }
        }
        // No license file could be read: fall back to the active license file
        try {
            if (this.activeLicenseFile.exists()) {
                String activeData = FileUtils.readFileToString(this.activeLicenseFile);
                this.loadedType = EdfMode.parse(activeData);
                this.currentType = this.loadedType;
                this.licenseData = stripHeader(activeData);
                Log2.logger.info(stringTable[52] + this.currentType.getCode() + stringTable[25] + String.valueOf(this.activeLicenseFile));
                this.license = new LicenseParser(this.licenseData, 3, LicenseParser.DEFAULT_FLAGS, this.getProduct()).parse();
                this.setLicenseType(this.currentType);
            }
            return this.license;
        } catch (IOException e) {
            Log2.logger.error(e);
            return null;
        }
    }

    public void setLoadedLicense(License license, EdfMode mode) {
        this.license = license;
        this.requestedType = mode;
        this.currentType = mode;
        this.loadedType = mode;
        this.setLicenseType(mode);
        this.licenseLoaded = true;
    }

    public boolean writeLicenseFile(final File licenseFile, final String edfCode, final String licenseString) {
        if (this.licenseLoaded) {
            return true;
        }
        try (final FileWriter fw = new FileWriter(licenseFile, false)) {
            PrintWriter pw = new PrintWriter(fw);
            pw.println(wrapWithMarkers(edfCode));
            pw.print(licenseString);
            pw.close();
            Log2.logger.info(stringTable[38] + edfCode + stringTable[57] + licenseFile.getAbsolutePath());
        } catch (IOException e) {
            Log2.logger.error(stringTable[16] + edfCode + stringTable[45] + licenseFile.getAbsolutePath());
            Log2.logger.error(e);
            String infoText = Localizer.get(stringTable[63]) + "\n" + licenseFile.getAbsolutePath();
            JOptionPane.showMessageDialog(this.parentComponent, infoText, Localizer.get(stringTable[47]), 0);
            return false;
        }
        return true;
    }

    public static String wrapWithMarkers(String edfCode) {
        return stringTable[53] + edfCode + stringTable[39];
    }

    public static String extractBetweenMarkers(final String content) {
        final int from = stringTable[0].length();
        final int to = content.indexOf(stringTable[1], from);
        return content.substring(from, to);
    }

    public String stripHeader(String rawContent) {
        boolean firstRun = AppContext4.isFirstRun();
        String result = "";
        if (rawContent == null) {
            return "";
        }
        if (rawContent.startsWith(stringTable[42])) {
            int lastIndex = rawContent.lastIndexOf(stringTable[42]);
            if (rawContent.length() <= lastIndex + 4) {
                return result;
            }
            result = rawContent.substring(lastIndex + 4);
            if (!firstRun) {
                return result;
            }
        }
        result = rawContent;
        return result;
    }

    public boolean isSilent() {
        return this.silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public String getUserFullName() {
        return this.userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getUserEmail() {
        return this.userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserCompany() {
        return this.userCompany;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public String getMachineId() {
        return this.machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getHostName() {
        return this.hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getUserField(UserField field) {
        if (this.license == null) return "";
        LicenseText text = this.license.getLicenseText();
        if (text == null) return "";
        switch (field) {
            case USER_NAME: return text.getUserFullName() != null ? text.getUserFullName() : "";
            case USER_MAIL: return text.getUserEMail() != null ? text.getUserEMail() : "";
            case USER_COMPANY: return text.getUserCompany() != null ? text.getUserCompany() : "";
            default: return "";
        }
    }

    public License activateLicense(final String rawLicenseKey) {
        this.hasGenerationDate = false;
        this.currentType = EdfMode.UNDEFINED;
        final String sanitizedKey = rawLicenseKey.trim();
        return new LicenseParser(sanitizedKey, 3, LicenseParser.DEFAULT_FLAGS, this.getProduct()).parse();
    }

    public void autoActivate() {
        License targetLicense = this.getLicense();
        if (targetLicense == null)
            return;
        License evaluatedLicense = LicenseValidator.autoActivate(targetLicense);
        if (!evaluatedLicense.isActivationCompleted())
            if (evaluatedLicense.isActivationRequired()) {
                return;
            }
        this.setLicense(evaluatedLicense);
        EdfMode inferredType = LicenseParser.detectState(evaluatedLicense);
        if (inferredType != this.getCurrentType()) {
            EdfMode oldType = this.getCurrentType();
            Log2.logger.error(stringTable[2] + oldType.getCode() + stringTable[23] + inferredType.getCode() + "");
            Log2.logger.error(stringTable[32] + inferredType.getCode());
            this.setCurrentType(inferredType);
        }
        this.setLicenseType(this.getCurrentType());
        String encodedContent = stringTable[6];
        if (evaluatedLicense.isActivationCompleted()) {
            encodedContent = this.license.getLicenseString();
        }
        writeLicenseFile(this.getBackupLicenseFile(), this.getCurrentType().getCode(), encodedContent);
        LicenseParser.saveState(this.license, this.activateOnStart);
    }

    private static final String[] stringTable;

    // Decodes the string table: two encoded blocks of length-prefixed segments, XOR-masked per character
    static {
        final String[] table = new String[64];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u000b';
        int position = -1;
        int key = 60;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u000b';
            position = -1;
            key = 41;
            secondBlock = true;
        }
        stringTable = table;
        appIdentifier = stringTable[24];
        vendorName = stringTable[62];
        productName = stringTable[34];
        licenseKeyName = stringTable[7];
        licenseFileSuffix = stringTable[12];
        buildDate = stringTable[27];
        dialogIcon = IconLoader.load(stringTable[28], stringTable[4], 24);
    }
}
