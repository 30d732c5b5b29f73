/*
 * Wires the ad-serving object graph for one request scope. The constructor takes shared providers
 * from the parent component and adds the per-call host, app context, modules and optional signal
 * inputs, then publishes the results as final fields. About forty signal sources are gathered with
 * the ad unit state into a signal collection. That collection feeds a pipeline that also uses the
 * scheduled handler set, clock, request and response queues and event reporters. The request
 * factory, pipeline, command-handler registry, renderer dispatch, trackers and network adapters
 * all meet in adService. Providers such as the loader, store, adConfigState and scheduledHandlers
 * are passed as the same instance to several consumers, so the statements must run in dependency
 * order.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class AdServices extends ComponentBase {
    /**
     * Set by a field initializer, which runs before the constructor body, so it is already
     * non-null when selfInstance is built further down.
     */
    public final AdServices self = this;
    /**
     * Kept after construction; the constructor reads roughly forty shared providers from it,
     * including context, clock, scheduler, executor and adConfig.
     */
    public final ParentComponent parent;
    public final AppContext appContext;
    /**
     * Wraps the host passed to the constructor, and most host-dependent factories take this
     * provider. hostContext, hostSession, hostInfo and the HostSwitchFactory instances take the
     * raw host instead.
     */
    public final HostProvider hostProvider;
    public final ScopedProvider hostState;
    public final ScopedProvider inspectorState;
    public final ScopedProvider hostContext;
    /**
     * Holds exactly one entry, the core module binding; besides being exposed, it also feeds
     * moduleSignal in the signal source set.
     */
    public final ProviderSet moduleSet;
    /**
     * Built from the parent's ad unit source and shared by the signal collection, request factory,
     * coordinator, renderer dispatcher, rendering and network adapter.
     */
    public final ScopedProvider adUnitState;
    /**
     * Combines appContext with seven registry sources, one of which is the pipeline processor, so
     * it depends on the whole signal pipeline; rendering takes it as an input.
     */
    public final ScopedProvider signalRegistry;
    public final ScopedProvider measurementState;
    public final ScopedProvider hostSession;
    /**
     * The same instance goes to both the renderer dispatcher and rendering, so they share one
     * request manager.
     */
    public final ScopedProvider requestManager;
    public final ScopedProvider coordinator;
    /**
     * The top-level service and the last binding built from the local providers; none of the
     * fields assigned after it feed into it.
     */
    public final ScopedProvider adService;
    /**
     * The fields from here down are assigned after adService and are never read inside the
     * constructor. Most derive from store, signalLink, loaderCoordinator, adConfigState,
     * eventAdapter, appContext, the measurement state, the pipeline task or a constant.
     */
    public final DerivedFactory storeReader;
    public final ConstantFactory defaultConfig;
    public final ReporterFactory requestReporter;
    public final DerivedFactory storeWriter;
    public final AppContextFactory contextState;
    public final MonitorFactory capabilityMonitor;
    public final HostInfoProvider hostInfo;
    public final AppContextFactory contextSettings;
    public final ReporterFactory responseReporter;
    public final ScopedProvider signalState;
    public final DerivedFactory storeCleaner;
    public final AppContextFactory contextLocale;
    public final ConstantFactory emptyConfig;
    public final ReporterFactory errorReporter;
    public final ScopedProvider signalSnapshot;
    public final DerivedFactory storeObserver;
    public final AppContextFactory contextResources;
    public final ConstantFactory fallbackConfig;
    public final ConstantFactory staticConfig;
    public final AppContextFactory contextDisplay;
    public final ScopedProvider eventReporter;
    public final ScopedProvider sessionReporter;
    public final ScopedProvider signalWatcher;
    public final ScopedProvider loaderState;
    public final DerivedFactory scopedStore;
    public final AppContextFactory contextPackage;
    public final ConstantFactory contextConfig;
    public final ScopedProvider measurementProcessor;
    public final ScopedProvider assemblyProcessor;
    public final ScopedProvider storeListeners;
    public final AppContextFactory contextInfo;
    public final EmptyFactory emptyBinding;
    public final AppContextFactory contextTheme;
    public final ScopedProvider contextListeners;
    public final ConstantFactory defaultLimits;
    public final ConstantFactory defaultFlags;

    /**
     * Builds the graph in one pass. signalConfig and signalExtras may be null because they are
     * wrapped with InstanceProvider.ofNullable; the other arguments are passed on with no null
     * check. scope is used only once, for scopedStore near the end.
     */
    public AdServices(ParentComponent parent, RequestScope scope, AppContext appContext, Host host, AdRequestModule requestModule, CustomRendererModule rendererModule, SignalConfig signalConfig, SignalExtras signalExtras) {
        this.parent = parent;
        this.appContext = appContext;
        ContextProvider context = parent.context;
        AppInfoProvider appInfo = parent.appInfo;
        // Pairs the parent's context with app info; the same instance feeds both the session
        // signal manager and, through appInfoProcessor, the registry sources.
        ScopedProvider appInfoState = ScopedProvider.of(new PairFactory(context, appInfo, 11));
        ProcessorFactory appInfoProcessor = new ProcessorFactory(appInfoState, 12);
        ConfigFactory contextSetup = new ConfigFactory(context, 19);
        // One shared binding handed to the assembly here and to the pipeline factory later, so
        // both receive the same provider.
        ScopedProvider pipelineShared = ScopedProvider.of(PipelineBindings.factory);
        ClockProvider clock = parent.clock;
        ConstantFactory assemblyDefault = AssemblyBindings.factory;
        // Built from context, contextSetup, clock, a default binding and pipelineShared; it is
        // reused by signalLink, the component binding and the first-party service.
        ScopedProvider assembly = ScopedProvider.of(new AssemblyFactory(context, contextSetup, clock, assemblyDefault, pipelineShared));
        // ofNullable lets both signalLink and signalConfigSignal be built when no signal config is
        // supplied.
        InstanceProvider signalConfigInstance = InstanceProvider.ofNullable(signalConfig);
        // Six separate DerivedFactory bindings read from this one link: the registry's
        // signalLinkState, the request listener monitor, the tracker, and the exposed signalState,
        // signalSnapshot and signalWatcher.
        ScopedProvider signalLink = ScopedProvider.of(new LinkFactory(assembly, signalConfigInstance, 1));
        ScopedProvider signalLinkState = ScopedProvider.of(new DerivedFactory(signalLink, 10));
        // hostProvider must be set before hostState, which wraps it, and before the loader, which
        // takes both.
        this.hostProvider = new HostProvider(host);
        this.hostState = ScopedProvider.of(new HostDerivedFactory(this.hostProvider, 2));
        ScopedProvider loaderConfig = parent.loaderConfig;
        ModuleBinding coreModule = ModuleBindings.coreModule;
        ScopedProvider configProvider = parent.configProvider;
        ScopedProvider deviceTier = parent.deviceTier;
        // Shared by the loader coordinator, the loader handler set, the session signal manager,
        // the request factory, the first-party renderer and rendering.
        ScopedProvider loader = ScopedProvider.of(new LoaderFactory(context, loaderConfig, appInfo, this.hostProvider, this.hostState, coreModule, configProvider, deviceTier));
        ScopedProvider loaderCoordinator = ScopedProvider.of(new CoordinatorFactory(loader, loaderConfig, context, 1));
        ScopedProvider loaderCoordinatorState = ScopedProvider.of(new DerivedFactory(loaderCoordinator, 16));
        ScopedProvider signalStore = parent.signalStore;
        InstanceProvider appInstance = parent.appInstance;
        // Pairs the parent's signal store with the app instance. Several separate DerivedFactory
        // bindings are built over this same store, both in the registry and request listener sets
        // and among the exposed fields.
        ScopedProvider store = ScopedProvider.of(new PairFactory(signalStore, appInstance, 4));
        DerivedFactory storeState = new DerivedFactory(store, 23);
        AppContextFactory contextSignal = new AppContextFactory(appContext, 2);
        ScopedProvider inspector = parent.inspector;
        // Binds the parent inspector to the host provider and host state; processors over it
        // appear in both the registry sources and the request listeners.
        this.inspectorState = ScopedProvider.of(new InspectorBoundFactory(inspector, this.hostProvider, this.hostState));
        ProcessorFactory inspectorProcessor = new ProcessorFactory(this.inspectorState, 3);
        ScopedProvider signalsComponent = ScopedProvider.of(SignalBindings.factory);
        ModuleBinding rendererBinding = RendererBindings.module;
        ScopedProvider rendererComponent = ScopedProvider.of(rendererBinding);
        int capacityHint = ProviderMap.capacityHint;
        // The map size of two matches the two entries put next. LinkedHashMap keeps SIGNALS before
        // RENDERER in iteration order.
        LinkedHashMap componentMap = Factories.newLinkedHashMap(2);
        componentMap.put(ComponentType.SIGNALS, signalsComponent);
        componentMap.put(ComponentType.RENDERER, rendererComponent);
        ProviderMap componentProviders = new ProviderMap(componentMap);
        BindingFactory componentBinding = new BindingFactory(assembly, componentProviders, 19);
        // Binds the shared assembly to the two component providers, then wraps the result so it
        // can join the handler set through addAll.
        ScopedProvider componentEntry = ScopedProvider.of(new WrappedFactory(17, componentBinding));
        // builder(2, 0) matches the two add calls and zero addAll calls that follow. The same
        // pairing of counts holds for every ProviderSet builder in this constructor, so keep it in
        // step when contributions change.
        ProviderSetBuilder loaderSetBuilder = ProviderSet.builder(2, 0);
        loaderSetBuilder.add(LoaderBindings.factory);
        loaderSetBuilder.add(ListenerBindings.factory);
        ProviderSet loaderSet = loaderSetBuilder.build();
        ScopedProvider adConfig = parent.adConfig;
        // Binds the loader to the two-entry loader set and the ad config; a derived entry over it
        // then joins the handler set.
        ScopedProvider loaderHandlers = ScopedProvider.of(new SetBoundFactory(loader, loaderSet, adConfig));
        ScopedProvider loaderHandlerEntry = ScopedProvider.of(new DerivedFactory(loaderHandlers, 19));
        ProcessorFactory storeProcessor = new ProcessorFactory(store, 0);
        ScopedProvider shared = ScopedProvider.of(Factories.sharedFactory);
        ConfigFactory contextPreferences = new ConfigFactory(context, 23);
        ScopedProvider preferences = parent.preferences;
        BindingFactory preferenceBinding = new BindingFactory(contextPreferences, preferences, 24);
        ExecutorProvider executor = parent.executor;
        // The preference task chains three bindings: context preferences with the parent's
        // preferences, then the executor, then the shared binding. The result is wrapped as a
        // handler entry.
        BindingFactory preferenceTask = new BindingFactory(preferenceBinding, executor, 26);
        BindingFactory sharedPreferenceTask = new BindingFactory(shared, preferenceTask, 27);
        ScopedProvider preferenceEntry = ScopedProvider.of(new WrappedFactory(19, sharedPreferenceTask));
        // componentEntry and storeProcessor go in through addAll, while loaderHandlerEntry and
        // preferenceEntry go in through add, giving the counts 2 and 2.
        ProviderSetBuilder handlerSetBuilder = ProviderSet.builder(2, 2);
        handlerSetBuilder.addAll(componentEntry);
        handlerSetBuilder.add(loaderHandlerEntry);
        handlerSetBuilder.addAll(storeProcessor);
        handlerSetBuilder.add(preferenceEntry);
        ProviderSet handlerSet = handlerSetBuilder.build();
        SetBackedFactory handlerSetFactory = new SetBackedFactory(handlerSet, 24);
        ScopedProvider scheduler = parent.scheduler;
        // Combines the scheduler with the handler set. This one instance reaches the handler
        // chain, the pipeline, rendering, adService and the three AdapterFactory renderers.
        ScopedProvider scheduledHandlers = ScopedProvider.of(new TimedSignalSource(scheduler, handlerSetFactory));
        // Assigned here because the handler chain on the next line is its first reader; later
        // readers include the RTB link, both first-party factories, the custom tabs renderer and
        // the host network processor.
        this.hostContext = ScopedProvider.of(new BindingFactory(host, context, 9));
        ScopedProvider handlerChain = ScopedProvider.of(new ChainFactory(scheduledHandlers, this.hostContext, 11));
        ScopedProvider signalCollector = parent.signalCollector;
        ScopedProvider signalCache = parent.signalCache;
        // Joins the parent's signal collector and cache with the host and context. Binding it with
        // the scheduler yields registrySource, the first entry in the signal set.
        RegistryFactory collectorRegistry = new RegistryFactory(signalCollector, this.hostProvider, context, signalCache);
        BindingFactory registrySource = new BindingFactory(collectorRegistry, scheduler, 29);
        // Each signal source below wraps a producer together with the scheduler, signalTimeout or
        // both. All of them are gathered into signalSources further down and are read nowhere
        // else.
        SignalSourceFactory contextSourceFactory = new SignalSourceFactory(context, 6);
        TimedSignalSource contextSource = new TimedSignalSource(contextSourceFactory, scheduler, 9);
        ScopedProvider webViewConfig = parent.webViewConfig;
        ScopedProvider userAgent = parent.userAgent;
        ScopedProvider deviceInfo = parent.deviceInfo;
        CompositeSignalFactory webViewSourceFactory = new CompositeSignalFactory(webViewConfig, userAgent, deviceInfo, 1);
        TimedSignalSource webViewSource = new TimedSignalSource(webViewSourceFactory, scheduler, 0);
        SignalSourceFactory contextDetailsFactory = new SignalSourceFactory(context, 2);
        TimedSignalSource contextDetailsSource = new TimedSignalSource(contextDetailsFactory, scheduler, 4);
        SourceSpec sourceSpec = parent.sourceSpec;
        ScopedProvider sourceSpecDeps = parent.sourceSpecDeps;
        ScopedProvider signalTimeout = parent.signalTimeout;
        CompositeSignalFactory specSource = new CompositeSignalFactory(sourceSpec, sourceSpecDeps, signalTimeout, 5);
        SourceOptions sourceOptions = parent.sourceOptions;
        ScopedProvider sourceOptionsDeps = parent.sourceOptionsDeps;
        // Each configured source combines a parent source definition, its dependency provider, the
        // shared signalTimeout and the scheduler.
        ConfiguredSignalSource optionsSource = new ConfiguredSignalSource(sourceOptions, sourceOptionsDeps, signalTimeout, scheduler, 2);
        SourceParams sourceParams = parent.sourceParams;
        ScopedProvider sourceParamsDeps = parent.sourceParamsDeps;
        ConfiguredSignalSource paramsSource = new ConfiguredSignalSource(sourceParams, sourceParamsDeps, signalTimeout, scheduler, 4);
        PairFactory collectorSource = new PairFactory(signalCollector, scheduler, 8);
        SourceRules sourceRules = parent.sourceRules;
        ScopedProvider sourceRulesDeps = parent.sourceRulesDeps;
        ConfiguredSignalSource rulesSource = new ConfiguredSignalSource(sourceRules, sourceRulesDeps, signalTimeout, scheduler, 5);
        ScopedProvider storageSource = parent.storageSource;
        PairFactory storageSignal = new PairFactory(storageSource, scheduler, 7);
        ScopedProvider networkSource = parent.networkSource;
        CompositeSignalFactory networkSignal = new CompositeSignalFactory(networkSource, signalTimeout, scheduler, 4);
        ScopedProvider displaySource = parent.displaySource;
        SignalSourceFactory displaySourceFactory = new SignalSourceFactory(displaySource, 7);
        TimedSignalSource displaySignal = new TimedSignalSource(displaySourceFactory, scheduler, 10);
        ScopedProvider packageSource = parent.packageSource;
        PairFactory packageSourceFactory = new PairFactory(packageSource, context, 9);
        TimedSignalSource packageSignal = new TimedSignalSource(packageSourceFactory, scheduler, 12);
        SignalSourceFactory schedulerSignal = new SignalSourceFactory(scheduler, 1);
        ScopedProvider browserSettings = parent.browserSettings;
        SignalSourceFactory browserSourceFactory = new SignalSourceFactory(browserSettings, 5);
        TimedSignalSource browserSignal = new TimedSignalSource(browserSourceFactory, scheduler, 8);
        SourceLimits sourceLimits = parent.sourceLimits;
        ScopedProvider sourceLimitsDeps = parent.sourceLimitsDeps;
        ConfiguredSignalSource limitsSource = new ConfiguredSignalSource(sourceLimits, sourceLimitsDeps, signalTimeout, scheduler, 0);
        SignalSourceFactory contextStatusFactory = new SignalSourceFactory(context, 8);
        TimedSignalSource contextStatusSource = new TimedSignalSource(contextStatusFactory, scheduler, 13);
        // ofNullable lets the extras source be built whether or not signalExtras was supplied.
        InstanceProvider signalExtrasInstance = InstanceProvider.ofNullable(signalExtras);
        InstanceBoundFactory extrasSourceFactory = new InstanceBoundFactory(signalExtrasInstance, 2);
        TimedSignalSource extrasSource = new TimedSignalSource(extrasSourceFactory, scheduler, 2);
        ScopedProvider integritySource = parent.integritySource;
        ContextBoundFactory integrityFactory = new ContextBoundFactory(integritySource, this.hostProvider, coreModule, 2);
        TimedSignalSource integritySignal = new TimedSignalSource(integrityFactory, scheduler, 3);
        SignalSourceFactory schedulerStatusSignal = new SignalSourceFactory(scheduler, 0);
        SignalSourceFactory inspectorSourceFactory = new SignalSourceFactory(inspector, 4);
        TimedSignalSource inspectorSignal = new TimedSignalSource(inspectorSourceFactory, scheduler, 7);
        HostDerivedFactory hostSourceFactory = new HostDerivedFactory(this.hostProvider, 4);
        TimedSignalSource hostSignal = new TimedSignalSource(hostSourceFactory, scheduler, 6);
        ScopedProvider versionSource = parent.versionSource;
        HostPairFactory versionFactory = new HostPairFactory(this.hostProvider, versionSource, 1);
        BindingFactory versionSignal = new BindingFactory(versionFactory, scheduler, 28);
        SourcePolicy sourcePolicy = parent.sourcePolicy;
        ScopedProvider sourcePolicyDeps = parent.sourcePolicyDeps;
        CompositeSignalFactory policySource = new CompositeSignalFactory(sourcePolicy, sourcePolicyDeps, signalTimeout, 3);
        ContextBoundFactory clockSourceFactory = new ContextBoundFactory(context, this.hostProvider, clock, 4);
        TimedSignalSource clockSignal = new TimedSignalSource(clockSourceFactory, scheduler, 11);
        SourceProfile sourceProfile = parent.sourceProfile;
        ScopedProvider sourceProfileDeps = parent.sourceProfileDeps;
        ConfiguredSignalSource profileSource = new ConfiguredSignalSource(sourceProfile, sourceProfileDeps, signalTimeout, scheduler, 1);
        SignalSourceFactory contextMetricsFactory = new SignalSourceFactory(context, 3);
        TimedSignalSource contextMetricsSource = new TimedSignalSource(contextMetricsFactory, context, 5);
        SourceSettings sourceSettings = parent.sourceSettings;
        ScopedProvider sourceSettingsDeps = parent.sourceSettingsDeps;
        ConfiguredSignalSource settingsSource = new ConfiguredSignalSource(sourceSettings, sourceSettingsDeps, signalTimeout, scheduler, 3);
        ConfigFactory contextFlagsFactory = new ConfigFactory(context, 29);
        TimedSignalSource contextFlagsSource = new TimedSignalSource(contextFlagsFactory, scheduler, 1);
        ScopedProvider adConfigInfo = ScopedProvider.of(new ContextBoundFactory(adConfig, appInfo, this.hostProvider));
        // adConfigState pairs the parent's ad config with config info bound to app info and the
        // host. It feeds the config monitor, the session signal manager and every ReporterFactory
        // over adConfigState. The cast fixes which ProviderPairFactory constructor is chosen.
        ScopedProvider adConfigState = ScopedProvider.of(new ProviderPairFactory((DependencyProvider) adConfig, adConfigInfo, 1));
        MonitorFactory adConfigMonitor = new MonitorFactory(adConfigState, 13);
        ScopedProvider activityTracker = parent.activityTracker;
        ScopedProvider eventBus = parent.eventBus;
        ScopedProvider reportingSource = parent.reportingSource;
        // The same ManagerFactory class serves here as a signal source and later as
        // requestManager, with different inputs; both share adConfigMonitor and activityTracker.
        ManagerFactory sessionSignal = new ManagerFactory(context, adConfigMonitor, activityTracker, adConfigState, appInfoState, this.hostProvider, loader, eventBus, reportingSource);
        ContextBoundFactory reportingSignal = new ContextBoundFactory(adConfig, this.hostProvider, reportingSource, 1);
        ProviderSetBuilder moduleSetBuilder = ProviderSet.builder(1, 0);
        moduleSetBuilder.add(coreModule);
        this.moduleSet = moduleSetBuilder.build();
        ConfigFactory moduleSignal = new ConfigFactory(this.moduleSet, 28);
        HostSwitchFactory hostSwitch = new HostSwitchFactory(host, 0);
        WrappedFactory hostSwitchSignal = new WrappedFactory(20, hostSwitch);
        InstanceBoundFactory signalConfigSignal = new InstanceBoundFactory(signalConfigInstance, 3);
        HostPairFactory appInfoSignal = new HostPairFactory(this.hostProvider, appInfo, 2);
        // Joins the parent config provider with context, host and reporting source, then pairs
        // with the scheduler as configSignal.
        ScopedProvider configRegistry = ScopedProvider.of(new RegistryFactory(configProvider, context, this.hostProvider, reportingSource));
        ProviderPairFactory configSignal = new ProviderPairFactory(configRegistry, (DependencyProvider) scheduler, 12);
        // Shared by viewSignal and rtbConfig, so both use the same web view settings binding.
        ScopedProvider webViewSettings = ScopedProvider.of(new ConfigFactory(webViewConfig, 26));
        ScopedProvider trackingSource = parent.trackingSource;
        ScopedProvider viewSource = parent.viewSource;
        LoaderFactory viewSignal = new LoaderFactory(scheduler, coreModule, trackingSource, this.hostContext, this.hostProvider, webViewSettings, webViewConfig, viewSource);
        ProcessorFactory hostStateSignal = new ProcessorFactory(this.hostState, 10);
        CompositeSignalFactory cacheSignal = new CompositeSignalFactory(context, signalCache, scheduler, 2);
        ConfigFactory topicsConfig = new ConfigFactory(context, 25);
        CompositeFactory topicsSignal = new CompositeFactory(executor, context, scheduler, topicsConfig, this.hostProvider, clock);
        // The counts match the 39 add calls and the two addAll calls below, schedulerStatusSignal
        // and contextMetricsSource. Adding or removing a source means keeping these numbers in
        // step.
        ProviderSetBuilder signalSetBuilder = ProviderSet.builder(39, 2);
        signalSetBuilder.add(registrySource);
        signalSetBuilder.add(contextSource);
        signalSetBuilder.add(webViewSource);
        signalSetBuilder.add(contextDetailsSource);
        signalSetBuilder.add(specSource);
        signalSetBuilder.add(optionsSource);
        signalSetBuilder.add(paramsSource);
        signalSetBuilder.add(collectorSource);
        signalSetBuilder.add(rulesSource);
        signalSetBuilder.add(storageSignal);
        signalSetBuilder.add(networkSignal);
        signalSetBuilder.add(displaySignal);
        signalSetBuilder.add(packageSignal);
        signalSetBuilder.add(schedulerSignal);
        signalSetBuilder.add(browserSignal);
        signalSetBuilder.add(limitsSource);
        signalSetBuilder.add(contextStatusSource);
        signalSetBuilder.add(extrasSource);
        signalSetBuilder.add(integritySignal);
        signalSetBuilder.addAll(schedulerStatusSignal);
        signalSetBuilder.add(inspectorSignal);
        signalSetBuilder.add(hostSignal);
        signalSetBuilder.add(versionSignal);
        signalSetBuilder.add(policySource);
        signalSetBuilder.add(clockSignal);
        signalSetBuilder.add(profileSource);
        signalSetBuilder.addAll(contextMetricsSource);
        signalSetBuilder.add(settingsSource);
        signalSetBuilder.add(contextFlagsSource);
        signalSetBuilder.add(sessionSignal);
        signalSetBuilder.add(reportingSignal);
        signalSetBuilder.add(moduleSignal);
        signalSetBuilder.add(hostSwitchSignal);
        signalSetBuilder.add(signalConfigSignal);
        signalSetBuilder.add(appInfoSignal);
        signalSetBuilder.add(configSignal);
        // The only signal source taken straight from the parent without a local wrapper.
        signalSetBuilder.add(parent.extraSignalSource);
        signalSetBuilder.add(viewSignal);
        signalSetBuilder.add(hostStateSignal);
        signalSetBuilder.add(cacheSignal);
        signalSetBuilder.add(topicsSignal);
        ProviderSet signalSources = signalSetBuilder.build();
        ScopedProvider adUnitSource = parent.adUnitSource;
        // Assigned just before signalCollection, its first reader.
        this.adUnitState = ScopedProvider.of(new SignalSourceFactory(adUnitSource, 13));
        // Joins context, all signal sources and the ad unit state; the pipeline receives it as a
        // single input.
        SetBoundFactory signalCollection = new SetBoundFactory(context, signalSources, this.adUnitState);
        // Shared by the single-entry reporter set given to the pipeline and by the exposed
        // sessionReporter.
        ScopedProvider eventAdapter = ScopedProvider.of(new AdapterFactory(adConfig, eventBus, this.hostProvider, this.hostState, 4));
        ScopedProvider eventReporterEntry = ScopedProvider.of(new ReporterFactory(eventAdapter, 21));
        ProviderSetBuilder eventReporterBuilder = ProviderSet.builder(0, 1);
        eventReporterBuilder.addAll(eventReporterEntry);
        ProviderSet eventReporters = eventReporterBuilder.build();
        ScopedProvider eventReporterSet = ScopedProvider.of(new SetBackedFactory(eventReporters, 16));
        ScopedProvider requestQueue = parent.requestQueue;
        ScopedProvider responseQueue = parent.responseQueue;
        // The meeting point of the signal side. It takes scheduled handlers, clock, request and
        // response queues, contextSetup, the handler chain, executor, pipelineShared, the signal
        // collection, host and event reporters. The same instance is also passed directly to
        // adService.
        PipelineFactory pipeline = new PipelineFactory(scheduledHandlers, clock, requestQueue, contextSetup, responseQueue, handlerChain, executor, pipelineShared, signalCollection, this.hostProvider, eventReporterSet);
        AssemblyFactory pipelineAssembly = new AssemblyFactory(context, pipeline, shared, preferenceBinding, executor);
        // Binds the assembled pipeline to the executor. pipelineProcessor feeds the registry, and
        // a second processor over this same task becomes assemblyProcessor.
        ScopedProvider pipelineTask = ScopedProvider.of(new BindingFactory(pipelineAssembly, executor, 25));
        ScopedProvider pipelineProcessor = ScopedProvider.of(new ProcessorFactory(pipelineTask, 8));
        // storeState and contextSignal go in through addAll and the other five through add, giving
        // the counts 5 and 2.
        ProviderSetBuilder registrySetBuilder = ProviderSet.builder(5, 2);
        registrySetBuilder.add(appInfoProcessor);
        registrySetBuilder.add(signalLinkState);
        registrySetBuilder.add(loaderCoordinatorState);
        registrySetBuilder.addAll(storeState);
        registrySetBuilder.addAll(contextSignal);
        registrySetBuilder.add(inspectorProcessor);
        registrySetBuilder.add(pipelineProcessor);
        ProviderSet registrySources = registrySetBuilder.build();
        this.signalRegistry = ScopedProvider.of(new BindingFactory(appContext, registrySources, 10));
        ReporterFactory adConfigReporter = new ReporterFactory(adConfigState, 18);
        ScopedProvider signalLinkMonitor = ScopedProvider.of(new DerivedFactory(signalLink, 14));
        ScopedProvider controller = ScopedProvider.of(new ControllerFactory(context, this.hostProvider, clock, executor, userAgent, adUnitSource, inspector));
        ScopedProvider controllerMonitor = ScopedProvider.of(new MonitorFactory(controller, 10));
        ScopedProvider errorSource = parent.errorSource;
        ScopedProvider errorConfig = ScopedProvider.of(new ConfigFactory(errorSource, 15));
        ScopedProvider coordinatorState = ScopedProvider.of(new DerivedFactory(loaderCoordinator, 15));
        DerivedFactory storeSnapshot = new DerivedFactory(store, 26);
        AppContextFactory contextSnapshot = new AppContextFactory(appContext, 11);
        ProcessorFactory inspectorSnapshot = new ProcessorFactory(this.inspectorState, 2);
        PairFactory packageInfo = new PairFactory(context, packageSource, 6);
        ScopedProvider packageEntry = ScopedProvider.of(new WrappedFactory(18, packageInfo));
        ScopedProvider measurementSource = parent.measurementSource;
        // Pairs context with the parent's measurement source. It feeds measurementEntry in the
        // request listeners and the exposed measurementProcessor field.
        this.measurementState = ScopedProvider.of(new PairFactory(context, measurementSource, 5));
        ScopedProvider measurementEntry = ScopedProvider.of(new ProcessorFactory(this.measurementState, 5));
        // storeSnapshot and contextSnapshot are the two addAll entries; the other eight are single
        // adds.
        ProviderSetBuilder requestListenerBuilder = ProviderSet.builder(8, 2);
        requestListenerBuilder.add(adConfigReporter);
        requestListenerBuilder.add(signalLinkMonitor);
        requestListenerBuilder.add(controllerMonitor);
        requestListenerBuilder.add(errorConfig);
        requestListenerBuilder.add(coordinatorState);
        requestListenerBuilder.addAll(storeSnapshot);
        requestListenerBuilder.addAll(contextSnapshot);
        requestListenerBuilder.add(inspectorSnapshot);
        requestListenerBuilder.add(packageEntry);
        requestListenerBuilder.add(measurementEntry);
        ProviderSet requestListeners = requestListenerBuilder.build();
        // One listener factory shared by the request factory and the network adapter binding.
        SetBackedFactory requestListenerSet = new SetBackedFactory(requestListeners, 11);
        ScopedProvider overlaySource = parent.overlaySource;
        RequestFactory request = new RequestFactory(appInstance, context, clock, this.hostProvider, coreModule, this.adUnitState, loader, scheduler, overlaySource, requestListenerSet);
        MeasurementSettings measurementSettings = parent.measurementSettings;
        ConfigFactory npaHandler = new ConfigFactory(measurementSettings, 9);
        ConfigFactory inspectorServerHandler = new ConfigFactory(inspector, 4);
        ConfigFactory deviceTierHandler = new ConfigFactory(deviceTier, 7);
        // Three config handlers keyed by command name, matching the map size of three.
        LinkedHashMap configHandlerMap = Factories.newLinkedHashMap(3);
        configHandlerMap.put("setAppMeasurementNPA", npaHandler);
        configHandlerMap.put("setInspectorServerData", inspectorServerHandler);
        configHandlerMap.put("SetDeviceTier", deviceTierHandler);
        ProviderMap configHandlers = new ProviderMap(configHandlerMap);
        ReporterFactory cookieHandler = new ReporterFactory(this.hostContext, 4);
        ConfigFactory renderInBrowserHandler = new ConfigFactory(browserSettings, 8);
        ScopedProvider urlOptOutHandler = ScopedProvider.of(new ConfigFactory(executor, 1));
        ConfigFactory verticalOptOutHandler = new ConfigFactory(executor, 2);
        ConfigFactory consentConfigHandler = new ConfigFactory(context, 5);
        ConfigFactory inspectorGestureHandler = new ConfigFactory(inspector, 3);
        ConfigFactory testModeHandler = new ConfigFactory(inspector, 11);
        // The only handler wrapped with SingleCheckProvider rather than being left as a factory or
        // a ScopedProvider.
        DependencyProvider privacyConsentHandler = SingleCheckProvider.of(ConsentBindings.factory);
        WrappedFactory topicsHandler = new WrappedFactory(0, topicsConfig);
        ConfigFactory inflightLimitHandler = new ConfigFactory(executor, 10);
        ConfigFactory queueCapacityHandler = new ConfigFactory(executor, 6);
        // Eleven command handlers, matching the builder size. Keys are plain strings used as map
        // keys, so each must match its command name exactly, including case.
        ProviderMapBuilder commandHandlerBuilder = new ProviderMapBuilder(11);
        commandHandlerBuilder.put("setCookie", cookieHandler);
        commandHandlerBuilder.put("setRenderInBrowser", renderInBrowserHandler);
        commandHandlerBuilder.put("contentUrlOptedOutSetting", urlOptOutHandler);
        commandHandlerBuilder.put("contentVerticalOptedOutSetting", verticalOptOutHandler);
        commandHandlerBuilder.put("setAppMeasurementConsentConfig", consentConfigHandler);
        commandHandlerBuilder.put("setInspectorGesture", inspectorGestureHandler);
        commandHandlerBuilder.put("setTestMode", testModeHandler);
        commandHandlerBuilder.put("setPrivacyPreservingApiConsent", privacyConsentHandler);
        commandHandlerBuilder.put("invokeGetTopicsApiWithRecordObservation", topicsHandler);
        commandHandlerBuilder.put("setZenithTotalInflightAdLimit", inflightLimitHandler);
        commandHandlerBuilder.put("setZenithDefaultQueueCapacity", queueCapacityHandler);
        ProviderMap commandHandlers = commandHandlerBuilder.build();
        // Merges the three config handlers and eleven command handlers into one registry that is
        // passed to adService.
        BindingFactory handlerRegistry = new BindingFactory(configHandlers, commandHandlers, 1);
        ScopedProvider requestSource = parent.requestSource;
        ScopedProvider queueSource = parent.queueSource;
        CompositeSignalFactory requestTracker = new CompositeSignalFactory(requestSource, queueSource, measurementSource, 0);
        // Binds the raw host to hostState; used by adRequest, the recursive renderer, rendering
        // and adService.
        this.hostSession = ScopedProvider.of(new BindingFactory(host, this.hostState, 8));
        // Shared by the request manager, the recursive renderer, the renderer dispatcher and
        // rendering.
        ScopedProvider adRequest = ScopedProvider.of(new AssemblyFactory(requestModule, adConfig, requestTracker, this.hostSession, overlaySource));
        HostSwitchFactory hostFlags = new HostSwitchFactory(host, 1);
        ScopedProvider managerShared = ScopedProvider.of(ManagerBindings.managerFactory);
        this.requestManager = ScopedProvider.of(new ManagerFactory(adRequest, clock, adConfigMonitor, activityTracker, context, hostFlags, managerShared, adConfig, configProvider));
        // Hands this partly built component to the RTB link, third-party bridge, first-party
        // renderer, custom renderer binding and custom tabs renderer. adService and the fields
        // after it are still unassigned here, so those factories can rely on them only after the
        // constructor returns.
        InstanceProvider selfInstance = InstanceProvider.of(this);
        LinkFactory rtbLink = new LinkFactory(this.hostContext, selfInstance, 5);
        ProviderPairFactory rtbConfig = new ProviderPairFactory(webViewSettings, (DependencyProvider) webViewConfig, 11);
        ScopedProvider rendererPool = parent.rendererPool;
        AdapterFactory rtbRenderer = new AdapterFactory(scheduledHandlers, rendererPool, rtbLink, rtbConfig, 5);
        BridgeFactory thirdPartyBridge = new BridgeFactory(this.hostContext, clock, selfInstance, 1);
        ScopedProvider thirdPartyRendererSource = parent.thirdPartyRenderer;
        AdapterFactory thirdPartyRenderer = new AdapterFactory(scheduledHandlers, rendererPool, thirdPartyRendererSource, thirdPartyBridge, 13);
        // Must exist before firstPartyService, which takes it as an input.
        this.coordinator = ScopedProvider.of(new CoordinatorFactory(context, scheduler, this.adUnitState));
        TrackingSettings trackingSettings = parent.trackingSettings;
        ConfigFactory trackingConfig = new ConfigFactory(trackingSettings, 17);
        UrlSettings urlSettings = parent.urlSettings;
        ScopedProvider pingSource = parent.pingSource;
        ScopedProvider pingQueue = parent.pingQueue;
        ScopedProvider measurementQueue = parent.measurementQueue;
        ScopedProvider firstPartyService = ScopedProvider.of(new ServiceFactory(this.hostContext, configProvider, this.coordinator, clock, urlSettings, assembly, trackingConfig, pingSource, pingQueue, measurementSource, measurementQueue));
        ScopedProvider webViewFactory = parent.webViewFactory;
        FirstPartyRendererFactory firstPartyRenderer = new FirstPartyRendererFactory(this.hostContext, clock, this.hostProvider, webViewFactory, selfInstance, firstPartyService, pingSource, loader, measurementSource, 1);
        CustomRendererFactory customRenderer = new CustomRendererFactory(rendererModule, 0);
        InstanceBoundFactory selfBinding = new InstanceBoundFactory(selfInstance, 1);
        AdapterFactory customRendererAdapter = new AdapterFactory(scheduledHandlers, rendererPool, customRenderer, selfBinding, 14);
        AssemblyFactory customTabsRenderer = new AssemblyFactory(this.hostContext, webViewFactory, selfInstance, browserSettings, measurementSource);
        HostSwitchFactory hostRecursion = new HostSwitchFactory(host, 2);
        CustomRendererFactory recursiveCustomRenderer = new CustomRendererFactory(rendererModule, 1);
        AppContextFactory contextRecursion = new AppContextFactory(appContext, 14);
        CompositeFactory recursiveRenderer = new CompositeFactory(appInstance, hostRecursion, recursiveCustomRenderer, contextRecursion, adRequest, this.hostSession, 8);
        // Six renderers keyed by name, matching builder(6); the first entry is added with put and
        // the other five with putProvider.
        ProviderMapBuilder rendererBuilder = ProviderMap.builder(6);
        rendererBuilder.put("RtbRendererInterstitial", rtbRenderer);
        rendererBuilder.putProvider("ThirdPartyRenderer", thirdPartyRenderer);
        rendererBuilder.putProvider("FirstPartyRenderer", firstPartyRenderer);
        rendererBuilder.putProvider("CustomRenderer", customRendererAdapter);
        rendererBuilder.putProvider("CustomTabsRenderer", customTabsRenderer);
        rendererBuilder.putProvider("RecursiveRenderer", recursiveRenderer);
        ProviderMap renderers = rendererBuilder.build();
        // Wraps the renderer map so that the dispatcher and rendering share one selector.
        ScopedProvider rendererSelector = ScopedProvider.of(new WrappedFactory(7, renderers));
        CompositeFactory renderDispatcher = new CompositeFactory((DependencyProvider) context, this.adUnitState, (DependencyProvider) scheduler, rendererSelector, adRequest, this.requestManager);
        // Rendering draws on nearly every branch: handlers, adRequest, the signal registry,
        // request manager, selector, session, ad unit state, dispatcher and loader.
        RenderingFactory rendering = new RenderingFactory(context, scheduledHandlers, adRequest, this.signalRegistry, this.requestManager, overlaySource, rendererSelector, scheduler, this.hostSession, this.adUnitState, renderDispatcher, loader);
        ReporterFactory adConfigTracker = new ReporterFactory(adConfigState, 19);
        ScopedProvider signalLinkTracker = ScopedProvider.of(new DerivedFactory(signalLink, 12));
        ProviderSetBuilder trackerBuilder = ProviderSet.builder(2, 0);
        trackerBuilder.add(adConfigTracker);
        trackerBuilder.add(signalLinkTracker);
        ProviderSet trackers = trackerBuilder.build();
        // Holds two trackers: a reporter over adConfigState and a derived binding over signalLink.
        ScopedProvider trackerSet = ScopedProvider.of(new SetBackedFactory(trackers, 15));
        // An instance provider with no value; it fills the adService slot after trackerSet.
        InstanceProvider emptyInstance = InstanceProvider.ofNullable(null);
        ConfigFactory networkContext = new ConfigFactory(context, 21);
        NetworkSettings networkSettings = parent.networkSettings;
        ConfigFactory networkSettingsConfig = new ConfigFactory(networkSettings, 22);
        NetworkClient networkClient = parent.networkClient;
        ScopedProvider networkConfig = parent.networkConfig;
        ScopedProvider networkExecutor = parent.networkExecutor;
        // One network stack is bound twice. With the context config it forms networkBinding for
        // adService, and with a processor over hostContext it forms part of the network adapter.
        CompositeFactory networkStack = new CompositeFactory(context, networkClient, networkSettingsConfig, networkConfig, adUnitSource, networkExecutor);
        BindingFactory networkBinding = new BindingFactory(networkContext, networkStack, 23);
        ProcessorFactory hostContextProcessor = new ProcessorFactory(this.hostContext, 7);
        BindingFactory hostNetworkBinding = new BindingFactory(hostContextProcessor, networkStack, 21);
        CompositeFactory networkAdapter = new CompositeFactory(context, this.hostProvider, hostNetworkBinding, scheduler, shared, this.adUnitState);
        LinkedHashMap adapterMap = Factories.newLinkedHashMap(1);
        adapterMap.put("Network", networkAdapter);
        // The adapter map has the single key Network and is wrapped lazily; adapterBinding then
        // pairs it with the shared request listener set.
        LazyProviderMap adapters = new LazyProviderMap(adapterMap);
        BindingFactory adapterBinding = new BindingFactory(adapters, requestListenerSet, 22);
        this.adService = ScopedProvider.of(new ServiceFactory(request, this.hostProvider, scheduledHandlers, handlerRegistry, rendering, trackerSet, emptyInstance, networkBinding, pipeline, adapterBinding, this.hostSession));
        this.storeReader = new DerivedFactory(store, 24);
        this.defaultConfig = new ConstantFactory(21);
        this.requestReporter = new ReporterFactory(adConfigState, 15);
        this.storeWriter = new DerivedFactory(store, 22);
        this.contextState = new AppContextFactory(appContext, 5);
        ScopedProvider capabilityShared = ScopedProvider.of(ManagerBindings.capabilityFactory);
        this.capabilityMonitor = new MonitorFactory(capabilityShared, 28);
        this.hostInfo = new HostInfoProvider(host);
        this.contextSettings = new AppContextFactory(appContext, 10);
        this.responseReporter = new ReporterFactory(adConfigState, 16);
        this.signalState = ScopedProvider.of(new DerivedFactory(signalLink, 11));
        this.storeCleaner = new DerivedFactory(store, 29);
        this.contextLocale = new AppContextFactory(appContext, 4);
        this.emptyConfig = new ConstantFactory(23);
        this.errorReporter = new ReporterFactory(adConfigState, 14);
        this.signalSnapshot = ScopedProvider.of(new DerivedFactory(signalLink, 9));
        this.storeObserver = new DerivedFactory(store, 28);
        this.contextResources = new AppContextFactory(appContext, 1);
        this.fallbackConfig = new ConstantFactory(25);
        this.staticConfig = new ConstantFactory(27);
        this.contextDisplay = new AppContextFactory(appContext, 13);
        this.eventReporter = ScopedProvider.of(new ReporterFactory(adConfigState, 17));
        this.sessionReporter = ScopedProvider.of(new ReporterFactory(eventAdapter, 20));
        this.signalWatcher = ScopedProvider.of(new DerivedFactory(signalLink, 13));
        this.loaderState = ScopedProvider.of(new DerivedFactory(loaderCoordinator, 17));
        // The only use of the scope argument, paired with the store.
        this.scopedStore = new DerivedFactory(scope, store);
        this.contextPackage = new AppContextFactory(appContext, 6);
        // Unlike the other ConstantFactory fields, this one is built from appContext rather than
        // from an integer.
        this.contextConfig = new ConstantFactory(appContext);
        this.measurementProcessor = ScopedProvider.of(new ProcessorFactory(this.measurementState, 4));
        this.assemblyProcessor = ScopedProvider.of(new ProcessorFactory(pipelineTask, 9));
        DerivedFactory storeSummary = new DerivedFactory(store, 27);
        AppContextFactory contextSummary = new AppContextFactory(appContext, 12);
        // Both store listeners are collection contributions added through addAll, hence the counts
        // 0 and 2.
        ProviderSetBuilder storeListenerBuilder = ProviderSet.builder(0, 2);
        storeListenerBuilder.addAll(storeSummary);
        storeListenerBuilder.addAll(contextSummary);
        ProviderSet storeListenerSet = storeListenerBuilder.build();
        this.storeListeners = ScopedProvider.of(new SetBackedFactory(storeListenerSet, 14));
        this.contextInfo = new AppContextFactory(appContext, 0);
        this.emptyBinding = new EmptyFactory();
        this.contextTheme = new AppContextFactory(appContext, 3);
        AppContextFactory contextListener = new AppContextFactory(appContext, 8);
        ProviderSetBuilder contextListenerBuilder = ProviderSet.builder(0, 1);
        contextListenerBuilder.addAll(contextListener);
        ProviderSet contextListenerSet = contextListenerBuilder.build();
        this.contextListeners = ScopedProvider.of(new SetBackedFactory(contextListenerSet, 7));
        this.defaultLimits = new ConstantFactory(26);
        this.defaultFlags = new ConstantFactory(24);
    }
}
